/*
 * Runs FileDownloader against a local portal server, which is started over the shipped data folder
 * before each test and stopped after it. Text fetches post a query to the service list URL and
 * return the reply body. The body is read as plain text, or decoded from the compressed form after
 * setCompressed; an unknown id yields null. The data zip download runs on a worker thread while
 * the main looper is pumped, and it returns the path of the unpacked database file.
 */
package com.ralvivik.mobile.portal.utils.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrinix.DefaultApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalServer;

/**
 * The install downloads against the portal server's stand-in (stubs/portalserver) serving its
 * shipped data folder: service info as UTF-8 text, page definitions and workflow in the
 * compressed text format, and the data zip unpacked into the download folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	/**
	 * A relative path resolves against the working directory, so the tests must run from the
	 * module root.
	 */
	private static final File DATA = new File("stubs/portalserver/data");

	private PortalServer server;

	@Before
	public void startServer() throws Exception {
		server = PortalServer.start(DATA);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void textDownloadsReadPlainAndCompressedReplies() throws Exception {
		StringBuffer info = new FileDownloader().fetch(server.serviceListUrl(), "contentType=0&id=101", null);
		assertTrue(info.toString(), info.toString().contains("<showPlace>1</showPlace>"));

		FileDownloader pages = new FileDownloader();
		// Without setCompressed the compressed reply would not decode; decoded, it must equal the
		// shipped pages.xml text.
		pages.setCompressed();
		String expected = new String(Files.readAllBytes(new File(DATA, "Systems/System101/pages.xml").toPath()), StandardCharsets.UTF_8);
		assertEquals(expected, pages.fetch(server.serviceListUrl(), "contentType=2&id=101", null).toString());

		// an unknown service is refused
		assertNull(new FileDownloader().fetch(server.serviceListUrl(), "contentType=0&id=5", null));
	}

	@Test
	public void dataZipIsUnpackedIntoTheDownloadFolder() throws Exception {
		Robolectric.buildActivity(DefaultApp.class).setup();
		// A one-element array lets the lambda pass its result out, since lambdas capture only
		// effectively final locals.
		String[] path = new String[1];
		// The download runs on a worker while the test idles the main looper, up to 1000 rounds of
		// 20 ms (about 20 s), so anything the download posts there can run.
		Thread worker = new Thread(() -> path[0] = new FileDownloader()
				.downloadDataFile(server.baseUrl() + "/Systems/System102/Data102.zip", 102));
		worker.start();
		for (int i = 0; i < 1000 && worker.isAlive(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertNotNull(path[0]);
		// The returned path names the unpacked database, whose bytes must equal the copy in the
		// data folder.
		assertTrue(path[0], path[0].endsWith("Database102.x"));
		assertArrayEquals(Files.readAllBytes(new File(DATA, "Systems/System102/data/Database102.x").toPath()),
				Files.readAllBytes(new File(path[0]).toPath()));
	}
}
