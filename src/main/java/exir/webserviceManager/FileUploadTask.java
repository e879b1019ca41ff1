/*
 * Uploads one file as a multipart request on its own thread and passes the server's answer to a
 * ResponseListener. run reads the whole file, sends it with the given parameters under fieldName,
 * using the file's last path segment as its name, and then calls onResult with no source and no
 * cookie.
 */
package exir.webserviceManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

import exir.util.Logger;
import sama.framework.d.text.TextUtils;
import sama.framework.network.MultipartUploader;

public final class FileUploadTask implements Runnable {

    private final ResponseListener listener;
    private final String url;
    private final String filePath;
    private final Hashtable params;
    private final String fieldName;

    public FileUploadTask(final ResponseListener listener, String url, Hashtable params, String fieldName, String filePath) {
        this.listener = listener;
        this.url = url;
        this.params = params;
        this.fieldName = fieldName;
        this.filePath = filePath;
    }

    /**
     * @return the resulting string buffer
     */
    private StringBuffer uploadFile() {
        // Any failure, from reading the file to the upload, is printed and yields null.
        try {
            // The whole file at filePath is sent.
            File file = new File(filePath);
            // The buffer is sized from the file length cast to int, so the whole file is held in
            // memory.
            final byte[] buffer = new byte[(int) file.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                in.readFully(buffer);
            } finally {
                in.close();
            }

            // The name sent is the last '/' segment, e.g. /sdcard/docs/a.pdf gives a.pdf.
            String[] splitedPath = TextUtils.split(filePath, "/");

            StringBuffer net = new MultipartUploader(url, params, fieldName, splitedPath[splitedPath.length - 1], "application/octetstream", buffer).upload();
            Logger.log(net.toString());
            return net;
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public final void run() {
        final StringBuffer resVal = uploadFile();
        // Called even when the upload failed; WebServiceRequest treats the null result as a
        // connection error.
        listener.onResult(null, resVal, null);
    }
}
