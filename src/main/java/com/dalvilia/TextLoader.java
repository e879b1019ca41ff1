package com.dalvilia;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

// loads encoded text from the assets or from downloaded files
public final class TextLoader {
    private static TextLoader instance;

    public static String readText(String fileName) {
        // init locals
        InputStream inputStream;

        // Remote paths are read from the bundled assets after stripping '^'. Other paths are read
        // from the download location.
        if (sama.framework.display.SamaUtils.isRemotePath(fileName)) {
            // check prefix
            if (!fileName.startsWith("/")) {
                // fix prefix
                fileName = '/' + fileName;
            }

            // build from assets
            fileName = '/' + "assets" +
                    sama.framework.d.text.TextUtils.removeChar(fileName, '^');

            // check for instance
            if (instance == null) {
                // Created lazily only to get a Class for getResourceAsStream.
                instance = new TextLoader();
            }

            // read as resource
            inputStream = instance.getClass().getResourceAsStream(fileName);
        } else {
            // build file name
            fileName = sama.framework.display.SamaUtils.resolveDownloadPath(fileName);

            // read from file
            try {
                inputStream = new sama.framework.io.FileByteStream(new File(fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                inputStream = null;
                return "";
            }
        }

        // init decoded text
        StringBuffer content = new StringBuffer();

        try {
            // init data stream
            final DataInputStream data = new DataInputStream(inputStream);

            // load text
            content = decodeStream(data);

            // clean up
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return content.toString();
    }

    /**
     * The stream starts with a 4-byte little-endian count. Example: bytes 16,0,0,0 give 16. The
     * rest is read as 2-byte characters.
     */
    private static StringBuffer decodeStream(final DataInputStream inputStream) throws IOException {
        // read character count
        final int byte0 = inputStream.readUnsignedByte();
        final int byte1 = inputStream.readUnsignedByte();
        final int byte2 = inputStream.readUnsignedByte();
        int count = byte0 + byte1 * 256 +
                (inputStream.readUnsignedByte() * 256 + byte2) * 65536;

        // init text buffer and variables
        StringBuffer sb = new StringBuffer();
        try {
            byte[] B2 = new byte[2048];
            boolean B3 = false;
            int B1;
            // the limit grows by every read, so reading goes on until the stream ends
            for (int i = 0; i < count; i++, count += B1) {
                B1 = inputStream.read(B2);
                for (int B4 = 0; B4 < B1; B4 += 2) {
                    int B5 = B2[B4] & 0xff;
                    int B6 = B2[B4 + 1] & 0xff;
                    // The low byte is shifted by -1 and +1 in turn, starting with -1 for the first
                    // character. The shift state carries across reads.
                    B5 = (B3) ? B5 + 1 : B5 - 1;
                    B3 = !(B3);
                    sb.append((char) (B5 + B6 * 256));
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return sb;
    }
}
