/*
 * Extracts a zip archive into a directory on a background thread while the progress dialog shows,
 * counting the files written. When the loop ends, normally or by cancel, it dismisses the dialog
 * and reports the count to the Unzipper's callback. On an I/O error it only dismisses the dialog.
 * The dialog, cancel flag and callback are all read through owner.owner.unzipper.
 */
package sama.framework.d.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class UnzipTask implements Runnable {
    private ProgressShowListener owner;
    private final String zipPath;
    private final String destDir;

    UnzipTask(final ProgressShowListener progressShowListener, final String zipPath, final String destDir) {
        owner = progressShowListener;
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    /**
     * Rejects entry names such as ../x whose canonical path resolves outside base. The added
     * separator keeps a sibling such as dest2 from passing as inside dest.
     */
    private static boolean isInside(File base, File f) throws IOException {
        String basePath = base.getPath();
        String path = f.getCanonicalPath();
        // A base that already ends in the separator, such as the root, is not given a second one.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return path.equals(basePath) || path.startsWith(prefix);
    }

    /**
     * Same entry handling as Unzipper.unzip, including the destDir trailing-separator rule and the
     * skipping of outside paths, except that a read or write error in an entry ends the
     * extraction.
     */
    public final void run() {
        ZipInputStream zis = null;
        try  {
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
            ZipEntry ze;

            int extracted = 0;
            int count;
            byte[] buffer = new byte[1024];
            // Made canonical once, so each entry's canonical path can be compared against it by
            // string prefix.
            File base = new File(destDir).getCanonicalFile();
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                // For example, destDir out/ and entry img/a.png give the target out/img/a.png.
                filename = destDir+filename;

                // Entries that resolve outside the destination are skipped and not counted.
                if (!isInside(base, new File(filename))) {
                    continue;
                }

                // Directory entries only create folders and are not counted in extracted.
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

                // Opening the stream truncates an existing file, so a rerun overwrites earlier
                // output.
                FileOutputStream fout = new FileOutputStream(f);

                try {
                    // read returns -1 at the end of the current entry, not the archive, so this
                    // loop copies exactly one file.
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    // The file is closed even when a read or write throws, before the exception
                    // leaves the loop.
                    fout.close();
                }

                zis.closeEntry();
                // Counted only after the entry is fully copied and its file closed.
                extracted++;
                // Cancel is checked only between files, so a large file finishes first; the count
                // so far is still reported below.
                if (owner.owner.unzipper.cancelled) {
                    break;
                }
            }

            zis.close();
            if(owner.owner.unzipper.dialog != null) {
                owner.owner.unzipper.dialog.dismiss();
            }

            if(owner.owner.unzipper.callback != null) {
                // Runs after the dialog is dismissed, still on this worker thread.
                owner.owner.unzipper.callback.onFinished(extracted);
            }

        } catch(IOException e)  {
            // On an I/O error the callback is not called, so the caller sees only the dialog
            // close.
            e.printStackTrace();
            if(owner.owner.unzipper.dialog != null) {
                owner.owner.unzipper.dialog.dismiss();
            }
        } finally {
            // Closing again after the normal close has no effect; this close covers the exception
            // path.
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
