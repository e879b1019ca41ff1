/*
 * Runs FileDownloader against a local HTTP server and checks the name and contents of the saved
 * file. The server answers every path under /get/ with the same 3000 bytes and adds a
 * Content-Disposition file name for paths ending in named or quoted. Report collects the response,
 * the last progress value and the finish call. download waits for the response before any check
 * runs.
 */
package sama.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sama.framework.network.ResponseCallback;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/**
	 * Filled with i cast to byte, so the bytes cycle through all 256 values and a misplaced or
	 * cut-short block shows in the array comparison.
	 */
	private final byte[] payload = new byte[3000];

	@Before
	public void startServer() throws Exception {
		for (int i = 0; i < payload.length; i++) {
			payload[i] = (byte) i;
		}
		// Port 0 lets the system choose a free port, which is read back into base below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/get/", exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("named")) {
				// The header names ../map.zip, but the test expects the file as map.zip directly
				// in the target folder.
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=../map.zip");
			}
			if (exchange.getRequestURI().getPath().endsWith("quoted")) {
				exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"map.zip\"");
			}
			// Sends a fixed length of 3000 bytes before writing the body.
			exchange.sendResponseHeaders(200, payload.length);
			exchange.getResponseBody().write(payload);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stops with no delay, so each test frees its port.
		server.stop(0);
	}

	/** Collects what a download reports. */
	static class Report implements ResponseCallback, ProgressListener {
		/**
		 * Counted down only in onResponse; progress and finish just set fields.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		String result;
		int lastProgress = -1;
		boolean finished;

		public void onResponse(StringBuffer response) {
			result = response.toString();
			done.countDown();
		}

		public void onProgress(int value) {
			lastProgress = value;
		}

		public void onFinished() {
			finished = true;
		}
	}

	private Report download(String url, String dir) throws Exception {
		Report report = new Report();
		// The same Report serves as both the response callback and the progress listener.
		new FileDownloader(report, url, dir, "", report, "").start2();
		// Waits up to 20 seconds for onResponse, so the checks run only after it.
		assertTrue(report.done.await(20, TimeUnit.SECONDS));
		return report;
	}

	@Test
	public void downloadNamesTheFileFromTheHeaderOrTheUrl() throws Exception {
		String dir = folder.getRoot().getPath();
		Report named = download(base + "/get/named", dir);
		assertEquals("OK", named.result);
		assertEquals(100, named.lastProgress);
		assertTrue(named.finished);
		assertArrayEquals(payload, Files.readAllBytes(new File(dir, "map.zip").toPath()));

		// With no header, the file takes the URL's last path segment, data7.bin, as its name.
		assertEquals("OK", download(base + "/get/data7.bin", dir).result);
		assertTrue(new File(dir, "data7.bin").exists());
	}

	@Test
	public void quotedHeaderNameSavesTheFileUnderThatName() throws Exception {
		String dir = folder.getRoot().getPath();
		assertEquals("OK", download(base + "/get/quoted", dir).result);
		// The quotes around the header's name are removed, so the file is saved as map.zip.
		assertArrayEquals(payload, Files.readAllBytes(new File(dir, "map.zip").toPath()));
	}
}
