/*
 * Extracts a zip archive into a directory in one of two ways. unzip runs on the caller's thread.
 * unzipWithDialog runs behind a cancelable progress dialog. The dialog path posts ProgressRunnable
 * to the UI thread, whose show listener starts UnzipTask on a new thread. Those classes share this
 * object's dialog, cancelled flag and callback. Only the dialog path reports a file count to the
 * callback.
 */
package sama.framework.d.download;

import android.app.ProgressDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import sama.framework.app.AppViewer;

public final class Unzipper {
    /**
     * Receives the number of files written when a dialog extraction finishes; if it is null,
     * nothing is reported.
     */
    public UnzipCallback callback;
    /**
     * Cleared by unzipWithDialog and set by the dialog's cancel listener; both extraction loops
     * stop after the current file once it is true.
     */
    protected boolean cancelled;
    /**
     * Created and replaced by ProgressRunnable on the UI thread; it is null until the first dialog
     * extraction.
     */
    ProgressDialog dialog = null;

    public Unzipper(UnzipCallback callback) {
        this.callback = callback;
    }

    /**
     * Blocks the caller until done and reports nothing to the callback. cancelled is not cleared
     * here, so a true value left from an earlier cancel stops this run after the first file.
     */
    public final void unzip (String zipPath, String destDir) {
        ZipInputStream zis = null;
        try  {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry ze;

            int count;
            byte[] buffer = new byte[1024];
            // Made canonical once, so each entry's canonical path can be compared against it by
            // string prefix.
            File base = new File(destDir).getCanonicalFile();
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                // destDir is joined as plain text: destDir out/ and entry img/a.png give
                // out/img/a.png, while without a trailing separator the entry name runs into the
                // directory name.
                filename = destDir+filename;

                if (!isInside(base, new File(filename))) {
                    continue;
                }

                if (ze.isDirectory()) {
                    File fmd = new File(filename);
                    if(!fmd.exists()) {
                        fmd.mkdirs();
                    }
                    continue;
                }

                File f = new File(filename);
                // Zips need not list a file's folders as entries of their own.
                f.getParentFile().mkdirs();
                if(!f.exists()){
                    f.createNewFile();
                }

                FileOutputStream fout = new FileOutputStream(f);

                // A failed read or write here leaves that file partial, and extraction moves on to
                // the next entry.
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                }

                // Sits outside the try, so it runs both after a full copy and after a swallowed
                // error.
                fout.close();
                zis.closeEntry();
                if (cancelled) {
                    break;
                }
            }

            zis.close();
        } catch(IOException e)  {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Accepts f only if its canonical path equals base or lies under it past a separator boundary,
     * so ../x and a sibling such as dest2 are rejected.
     */
    private static boolean isInside(File base, File f) throws IOException {
        String basePath = base.getPath();
        String path = f.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Returns at once and always returns true; the result arrives later through callback, on the
     * worker thread.
     */
    public final boolean unzipWithDialog(String zipPath, String destDir, String message) {
        File dir = new File(destDir);
        if(!dir.exists()) {
            // mkdir creates only the last level, so destDir's parent must already exist.
            dir.mkdir();
        }

        // Cleared before the dialog is posted, so a cancel from an earlier run does not stop this
        // one.
        cancelled = false;
        // The dialog must be built on the UI thread; the extraction itself starts only when the
        // dialog is shown.
        AppViewer.getInstance().getActivity().runOnUiThread(new ProgressRunnable(this, message, zipPath, destDir));
        return true;
    }
}
