/*
 * Holds shared numeric settings, and reads and writes strings as an int count of chars followed by
 * that many 16-bit chars. readString and writeString mirror each other, so a string written by one
 * reads back with the other when both use the same position in the stream.
 */
package sama.framework.app;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AppConstants {
    public static int firstMode = 3;
    public static int secondMode = 4;
    public static int counter = 0;
    public static int density = 1;
    public static int deviceType;
    public static int screenMode;
    public static int uiStyle;
    public static int profile;
    public static int kernelVersion;
    public static int dataVersion = 4;
    public static int formatVersion;

    /**
     * Returns null on any IO error, including a stream that ends before the count is reached. A
     * zero or negative count gives an empty buffer. For example, "ab" is stored as a 4-byte count
     * of 2 followed by 4 bytes of chars.
     */
    public static StringBuffer readString(DataInputStream dis) {
        StringBuffer emailInBuffer = null;
        try {
            int length = dis.readInt();
            emailInBuffer = new StringBuffer();
            for (int i = 0; i < length; i++) {
                emailInBuffer.append(dis.readChar());
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            emailInBuffer = null;
        }
        return emailInBuffer;
    }

    /**
     * IO errors are printed and not passed on. A null data throws NullPointerException before
     * anything is written.
     */
    public static void writeString(DataOutputStream dos, String data) {
        try {
            dos.writeInt(data.length());
            for (int i = 0; i < data.length(); i++) {
                dos.writeChar(data.charAt(i));
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
