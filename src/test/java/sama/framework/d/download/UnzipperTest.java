/*
 * Builds a zip of four entries in a temporary folder, unzips it through Unzipper with its dialog
 * and waits for the callback's count. Three entries are expected under the target folder, one of
 * them in a map-gh subfolder that has no folder entry of its own. The entry named ../outside is
 * neither counted nor written beside the target.
 */
package sama.framework.d.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.garrinix.DefaultApp;

@RunWith(RobolectricTestRunner.class)
public class UnzipperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void extractsFilesWithoutFolderEntriesAndReportsTheCount() throws Exception {
		File zip = folder.newFile("map.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : new String[] {"map-gh/nodes", "map-gh/edges", "../outside", "readme.txt"}) {
			out.putNextEntry(new ZipEntry(name));
			// Each entry holds its own name as content, so a file's bytes show which entry it came
			// from.
			out.write(name.getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		File dest = folder.newFolder("maps");

		Robolectric.buildActivity(DefaultApp.class).setup();
		final CountDownLatch done = new CountDownLatch(1);
		// A one-element array lets the anonymous callback store the count; -1 means it has not
		// been called.
		final int[] count = {-1};
		Unzipper unzipper = new Unzipper(new UnzipCallback() {
			public void onFinished(int c) {
				count[0] = c;
				done.countDown();
			}
		});
		// The target path is given with a trailing slash.
		unzipper.unzipWithDialog(zip.getPath(), dest.getPath() + "/", "...");
		// Runs what is queued on the main looper before waiting up to ten seconds for onFinished.
		ShadowLooper.idleMainLooper();

		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(3, count[0]);
		assertEquals("map-gh/edges", new String(Files.readAllBytes(new File(dest, "map-gh/edges").toPath()), "UTF-8"));
		assertTrue(new File(dest, "readme.txt").exists());
		// Unzipping into dest must not create a file named outside in the parent temporary folder.
		assertTrue(!new File(folder.getRoot(), "outside").exists());
	}
}
