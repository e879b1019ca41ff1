/*
 * Static helpers that decode integers, flags and strings from a DataInputStream. Most helpers read
 * little-endian byte order, while DataInputStream's own readInt and readLong read big-endian. Each
 * method consumes exactly the bytes it decodes, so calls must follow the order in which the data
 * was written.
 */
package sama.framework.display;

import java.io.DataInputStream;
import java.io.IOException;

public final class BinaryReader  {
			
	/**
	 * Reads a 4-byte little-endian count of UTF-16 units, then that many 2-byte little-endian
	 * units, each stored as its char value plus one. For example, the unit bytes 0x42 0x00 give 66
	 * - 1 = 65, which is 'A'.
	 */
	public static StringBuffer readString(DataInputStream input) throws IOException{
		int l1 = input.readUnsignedByte();
		int l2 = input.readUnsignedByte();
		int l3 = input.readUnsignedByte();
		int l4 = input.readUnsignedByte();
		int length = (l1 + l2 * 256) + (l3 + l4 * 256) * 65536;
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int c1 = input.readUnsignedByte();
			int c2 = input.readUnsignedByte();
			int c = (c1 + c2 * 256) - 1;
			res.append((char)c);
		}
		return res;
	}

	/**
	 * Each byte is held in a long, so shifts of 32 bits or more do not wrap the way they would on
	 * an int.
	 */
	public static long readLongLE(DataInputStream input) throws IOException {
		long b0   = input.readUnsignedByte();
		long b8   = input.readUnsignedByte();
		long b16  = input.readUnsignedByte();
		long b24  = input.readUnsignedByte();

		long b32 = input.readUnsignedByte();
		long b40 = input.readUnsignedByte();
		long b48 = input.readUnsignedByte();
		long b56 = input.readUnsignedByte();

		return b0 + (b8 << 8) + (b16 << 16) + (b24 << 24) + (b32 << 32)
				+ (b40 << 40) + (b48 << 48) + (b56 << 56);
	}

    /**
     * Little-endian, so the bytes 01 02 00 00 give 1 + 2*256 = 513.
     */
    public static int readIntLE(DataInputStream input) throws IOException {
        int b0 = input.readUnsignedByte();
        int b8 = input.readUnsignedByte();
        int b16 = input.readUnsignedByte();
        int b24 = input.readUnsignedByte();
        return b0 + b8 * 256 + (b16 + b24 * 256) * 256 * 256;
    }
	
	/**
	 * Unlike the other readers this one is big-endian, and it yields 0 to 16777215.
	 */
	public static int readUInt24BE(DataInputStream input) throws IOException {
		int b0 = input.readUnsignedByte();
		int b8 = input.readUnsignedByte();
		int b16 = input.readUnsignedByte();
		return (b0*256+b8)*256+b16;
	}
	
	/**
	 * Any nonzero byte counts as true.
	 */
	public static boolean readFlag(DataInputStream input) throws IOException {
		int tmp = input.readUnsignedByte();
		return (tmp > 0);
	}
}
