package exir.webserviceManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrinix.DefaultApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import exir.command.ScriptLogicTest.TestContext;
import exir.data.DataSource;
import exir.util.XmlUtils;
import exir.variables.Variable;
import sama.framework.app.Portlet;

/**
 * The script's web requests, each run by a one-state workflow against a small HTTP server on
 * 127.0.0.1: the request runs on a worker thread, writes its result into the script's variables
 * and raises the script's signal, whose handler sets $done.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRequestsTest {

	/** The page that is showing when a script sends its request. */
	public static class HostPage extends Portlet {
	}

	/**
	 * Gives each test its own folder, deleted afterwards; the upload test writes its file there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/** What the server saw, by "path field": method, query, body, cookie, action, type. */
	private final Map<String, String> seen = new ConcurrentHashMap<>();
	/**
	 * Written on the server's handler thread and read on the test thread after awaitDone. It is
	 * volatile so the write is visible, just as seen is a ConcurrentHashMap for the same reason.
	 */
	private volatile byte[] uploaded;
	private byte[] png;
	/**
	 * Non-ASCII UTF-8 bytes, so the byte-exact comparison in the download test shows the file was
	 * saved without any text re-encoding.
	 */
	private final byte[] guide = "\u0631\u0627\u0647\u0646\u0645\u0627 guide".getBytes(StandardCharsets.UTF_8);
	/**
	 * Kept because one test replaces DefaultApp.appContext; stopServer puts it back.
	 */
	private Context savedAppContext;

	@Before
	public void startServer() throws Exception {
		// A 3x2 image; the image test asserts exactly these dimensions on the decoded bitmap.
		BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(1, 1, 0xFF336699);
		ByteArrayOutputStream pngOut = new ByteArrayOutputStream();
		ImageIO.write(image, "png", pngOut);
		png = pngOut.toByteArray();

		// Port 0 lets the system choose a free port, so parallel runs do not collide; a backlog of
		// 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Replies with a fixed prefix, then method, raw query, body and Cookie header joined by
		// "|". A missing query or cookie prints as "null", so a POST without cookies yields
		// "...POST|null|city=...&page=1|null".
		server.createContext("/echo", exchange -> {
			byte[] body = record(exchange);
			// Two Set-Cookie headers with attributes; the tests expect "session=abc123; lang=fa",
			// which is the name=value parts only, joined by "; ".
			exchange.getResponseHeaders().add("Set-Cookie", "session=abc123; Path=/; HttpOnly");
			exchange.getResponseHeaders().add("Set-Cookie", "lang=fa");
			reply(exchange, "\u067e\u0627\u0633\u062e " + exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery()
					+ "|" + new String(body, StandardCharsets.UTF_8) + "|" + exchange.getRequestHeaders().getFirst("Cookie"));
		});
		// Keeps the raw multipart body so the test can search it, and answers with its byte count.
		server.createContext("/upload", exchange -> {
			uploaded = record(exchange);
			reply(exchange, "stored " + uploaded.length);
		});
		// Sends the PNG bytes with an exact content length and no text conversion.
		server.createContext("/image", exchange -> {
			record(exchange);
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.createContext("/soap", exchange -> {
			record(exchange);
			reply(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><GetCityResponse xmlns=\"http://tempuri.org/\"><GetCityResult>\u0645\u0634\u0647\u062f</GetCityResult>"
					+ "</GetCityResponse></soap:Body></soap:Envelope>");
		});
		// A DataSet-style reply: the schema declares only id and title, while the second Branch
		// also carries phone. The rows test expects three fields, and "" for the first row's
		// phone.
		server.createContext("/rows", exchange -> {
			record(exchange);
			reply(exchange, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><GetBranchesResponse xmlns=\"http://tempuri.org/\"><GetBranchesResult>"
					+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" id=\"NewDataSet\"><xs:element name=\"Branch\"><xs:complexType>"
					+ "<xs:sequence><xs:element name=\"id\" type=\"xs:int\"/><xs:element name=\"title\" type=\"xs:string\"/></xs:sequence>"
					+ "</xs:complexType></xs:element></xs:schema>"
					+ "<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\"><NewDataSet>"
					+ "<Branch><id>1</id><title>\u0645\u0631\u06a9\u0632</title></Branch>"
					+ "<Branch><id>2</id><title>\u0634\u0631\u0642</title><phone>051</phone></Branch>"
					+ "</NewDataSet></diffgr:diffgram></GetBranchesResult></GetBranchesResponse></soap:Body></soap:Envelope>");
		});
		// The trailing slash makes this context match any path below it, such as /files/guide.bin.
		server.createContext("/files/", exchange -> {
			record(exchange);
			exchange.sendResponseHeaders(200, guide.length);
			exchange.getResponseBody().write(guide);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Saved after the server starts so that stopServer can always restore it, even when a test
		// fails.
		savedAppContext = DefaultApp.appContext;
	}

	@After
	public void stopServer() {
		// A delay of 0 closes the server at once, without waiting for open exchanges.
		server.stop(0);
		DefaultApp.appContext = savedAppContext;
	}

	/** Keeps what the request carried, under its path, and returns its body. */
	private byte[] record(HttpExchange exchange) throws IOException {
		// The key prefix is the path only, e.g. "/echo", so the query string never appears in the
		// keys.
		String path = exchange.getRequestURI().getPath();
		// The body is read in full before any reply is sent; the upload handler returns it
		// unchanged.
		byte[] body = exchange.getRequestBody().readAllBytes();
		seen.put(path + " method", exchange.getRequestMethod());
		seen.put(path + " body", new String(body, StandardCharsets.UTF_8));
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		// A missing header is stored as "" because ConcurrentHashMap rejects null values, and the
		// tests call startsWith on these entries.
		seen.put(path + " type", type == null ? "" : type);
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		seen.put(path + " action", action == null ? "" : action);
		return body;
	}

	private static void reply(HttpExchange exchange, String text) throws IOException {
		// The content length is the UTF-8 byte count, not the char count; Persian letters take two
		// bytes each, so using text.length() would cut the reply short.
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/**
	 * Builds a workflow with the globals, and state 0 running the commands with the signal
	 * handlers; runs state 0.
	 */
	private static TestContext run(String vars, String commands, String signals) {
		// $done is appended after the caller's globals and starts as "no", the value awaitDone
		// waits to see change.
		String xml = "<workflow><globalVars>" + vars + "<var name=\"$done\" value=\"no\"/></globalVars>"
				+ "<workflowActions><action stateId=\"0\"><doCommand>" + commands + "</doCommand>"
				+ "<onSignals>" + signals + "</onSignals></action></workflowActions></workflow>";
		TestContext context = new TestContext(XmlUtils.parseReader(new StringReader(xml)));
		// Runs state 0 at once, so the request has already been issued when run returns and the
		// test can check started activities right away.
		context.getCurrentState().executeState(0, null, "none");
		return context;
	}

	/** The handler of the named signal: it sets $done to the given text. */
	private static String onSignal(String name, String done) {
		// The handler only sets $done, so awaitDone's return value tells which signal fired.
		return "<signal name=\"" + name + "\"><doCommand><set variable=\"$done\" value=\"" + done + "\"/></doCommand></signal>";
	}

	private static Variable var(TestContext context, String name) {
		return context.getCurrentState().getResolver().getVariable(name);
	}

	/** Waits, running the main looper, until $done holds something other than "no". */
	private static String awaitDone(TestContext context) throws InterruptedException {
		// Thirty seconds is the limit for the whole round trip; the assertion below fails the test
		// with a message once it passes.
		long end = System.currentTimeMillis() + 30000;
		while ("no".equals(var(context, "$done").getValue())) {
			assertTrue("the script's signal was not raised", System.currentTimeMillis() < end);
			// Robolectric's main looper runs posted tasks only when idled, so without this call
			// nothing posted to the main thread would run and $done might never change.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle drains whatever was posted after $done changed, before the caller reads
		// other variables.
		ShadowLooper.idleMainLooper();
		return var(context, "$done").getValue();
	}

	/**
	 * Tests that expect the wait page or a download need an activity on screen; this one comes
	 * from a plain Portlet subclass.
	 */
	private static HostPage showHostPage() {
		return Robolectric.buildActivity(HostPage.class).setup().get();
	}

	@Test
	public void webRequestCallGetStoresBodyAndCookieAndRaisesSignal() throws Exception {
		TestContext context = run("<var name=\"$body\" value=\"none\"/><var name=\"$cookie\"/>"
				+ "<var name=\"$sent\" value=\"sid=7\"/><var name=\"$city\" value=\"tehran\"/>",
				"<webRequestCall url=\"" + base + "/echo\" method=\"GET\" resultVariable=\"$body\" resultCookieVariable=\"$cookie\""
				+ " resultSignalName=\"answered\" sendCookieValue=\"$sent\" showWaitModal=\"false\">"
				+ "<outputParams><param name=\"city\" value=\"$city\"/><param name=\"n\" value=\"2\"/></outputParams></webRequestCall>",
				onSignal("answered", "yes"));

		assertEquals("yes", awaitDone(context));
		// Expected query "city=tehran&n=2" from the two params in order, an empty body for GET,
		// and the Cookie header "sid=7", taken from the value of $sent.
		assertEquals("\u067e\u0627\u0633\u062e GET|city=tehran&n=2||sid=7", var(context, "$body").getValue());
		assertEquals("session=abc123; lang=fa", var(context, "$cookie").getValue());
	}

	@Test
	public void webRequestCallPostSendsFormBody() throws Exception {
		TestContext context = run("<var name=\"$body\" value=\"none\"/><var name=\"$cookie\"/><var name=\"$city\" value=\"\u0645\u0634\u0647\u062f\"/>",
				"<webRequestCall url=\"" + base + "/echo\" method=\"POST\" resultVariable=\"$body\" resultCookieVariable=\"$cookie\""
				+ " resultSignalName=\"answered\" showWaitModal=\"false\">"
				+ "<outputParams><param name=\"city\" value=\"$city\"/><param name=\"page\" value=\"1\"/></outputParams></webRequestCall>",
				onSignal("answered", "yes"));

		assertEquals("yes", awaitDone(context));
		// POST puts the params in a form-encoded body, so the echoed query and the Cookie header
		// are both null, since no sendCookieValue is given.
		assertEquals("POST", seen.get("/echo method"));
		assertTrue(seen.get("/echo type").startsWith("application/x-www-form-urlencoded"));
		assertEquals("\u067e\u0627\u0633\u062e POST|null|city=\u0645\u0634\u0647\u062f&page=1|null", var(context, "$body").getValue());
		assertEquals("session=abc123; lang=fa", var(context, "$cookie").getValue());
	}

	@Test
	public void webRequestCallKeepsAValueWithSpacesAndAnAmpersandInOneParam() throws Exception {
		// The XML "&amp;" becomes a literal "&" in $q, so the value holds spaces and an ampersand.
		TestContext context = run("<var name=\"$body\" value=\"none\"/><var name=\"$q\" value=\"salt &amp; pepper\"/>",
				"<webRequestCall url=\"" + base + "/echo\" method=\"GET\" resultVariable=\"$body\""
				+ " resultSignalName=\"answered\" showWaitModal=\"false\">"
				+ "<outputParams><param name=\"q\" value=\"$q\"/><param name=\"n\" value=\"2\"/></outputParams></webRequestCall>",
				onSignal("answered", "yes"));

		assertEquals("yes", awaitDone(context));
		// Space becomes %20 and "&" becomes %26, so the server sees two params, q and n, not
		// three.
		assertEquals("\u067e\u0627\u0633\u062e GET|q=salt%20%26%20pepper&n=2||null", var(context, "$body").getValue());
	}

	@Test
	public void postMultipartUploadsTheFile() throws Exception {
		// showWaitModal is not false here, so the request starts a wait page from the host,
		// checked below.
		HostPage host = showHostPage();
		File photo = folder.newFile("pic.bin");
		// Includes 0xfe and 0 so that any text conversion of the file would change the bytes.
		byte[] bytes = {1, 2, 3, (byte) 0xfe, 0};
		Files.write(photo.toPath(), bytes);

		TestContext context = run("<var name=\"$body\" value=\"none\"/><var name=\"$user\" value=\"12\"/>"
				+ "<var name=\"$path\" value=\"" + photo.getPath() + "\"/>",
				"<webRequestCall url=\"" + base + "/upload\" method=\"POST_MULTIPART\" resultVariable=\"$body\" resultSignalName=\"answered\">"
				+ "<outputParams><param name=\"user\" value=\"$user\"/></outputParams>"
				+ "<fileUpload name=\"photo\" path=\"$path\"/></webRequestCall>",
				onSignal("answered", "yes"));

		Intent waitPage = shadowOf(host).getNextStartedActivity();
		assertEquals(ExirWebServiceWaitPage.class.getName(), waitPage.getComponent().getClassName());
		assertEquals("yes", awaitDone(context));

		// ISO-8859-1 maps each byte to one char, so the raw file bytes can be matched inside the
		// body string.
		String body = new String(uploaded, StandardCharsets.ISO_8859_1);
		assertTrue(seen.get("/upload type").startsWith("multipart/form-data; boundary="));
		assertTrue(body.contains("name=\"user\"\r\n\r\n12\r\n"));
		// The part header expects the content type spelled "application/octetstream", followed by
		// the exact file bytes and the next boundary.
		assertTrue(body.contains("name=\"photo\"; filename=\"pic.bin\"\r\nContent-Type: application/octetstream\r\n\r\n"
				+ new String(bytes, StandardCharsets.ISO_8859_1) + "\r\n--"));
		assertEquals("stored " + uploaded.length, var(context, "$body").getValue());
	}

	@Test
	public void webRequestImageCallPutsBitmapIntoVariable() throws Exception {
		TestContext context = run("<var name=\"$picture\"/>",
				"<webRequestImageCall url=\"" + base + "/image\" method=\"GET\" resultVariable=\"$picture\""
				+ " resultSignalName=\"loaded\" showWaitModal=\"false\"/>",
				onSignal("loaded", "yes"));

		assertEquals("yes", awaitDone(context));
		assertNotNull(var(context, "$picture").getImage());
		// Width 3 and height 2 match the image built in startServer.
		assertEquals(3, var(context, "$picture").getImage().getBitmap().getWidth());
		assertEquals(2, var(context, "$picture").getImage().getBitmap().getHeight());
	}

	@Test
	public void webServiceCallPostsSoapEnvelopeAndStoresReply() throws Exception {
		TestContext context = run("<var name=\"$reply\"/><var name=\"$id\" value=\"7\"/><var name=\"$xml\"/>"
				+ "<var name=\"$city\"/><var name=\"$wrapper\" value=\"x\"/>",
				"<webServiceCall url=\"" + base + "/soap\" methodName=\"GetCity\" SOAPAction=\"http://tempuri.org/GetCity\""
				+ " resultVariable=\"$reply\" resultSignalName=\"answered\" showWaitModal=\"false\">"
				+ "<outputParams><param name=\"id\" value=\"$id\"/><param name=\"lang\" value=\"fa\"/></outputParams></webServiceCall>",
				"<signal name=\"answered\"><doCommand>"
				+ "<xmlConvertFromXMLString fromString=\"$reply\" toVariable=\"$xml\"/>"
				+ "<xmlGetNodeValue fromXML=\"$xml\" toVariable=\"$city\"><path><root/><node name=\"soap:Body\"/>"
				+ "<node name=\"GetCityResponse\"/><node name=\"GetCityResult\"/></path></xmlGetNodeValue>"
				+ "<xmlGetNodeValue fromXML=\"$xml\" toVariable=\"$wrapper\"><path><root/><node name=\"Body\"/></path></xmlGetNodeValue>"
				+ "<set variable=\"$done\" value=\"yes\"/></doCommand></signal>");

		assertEquals("yes", awaitDone(context));
		assertEquals("POST", seen.get("/soap method"));
		assertEquals("http://tempuri.org/GetCity", seen.get("/soap action"));
		assertTrue(seen.get("/soap type").startsWith("text/xml"));
		String envelope = seen.get("/soap body");
		// The envelope wraps a GetCity element in the SOAPAction's namespace, with one child per
		// param in the given order and the resolved value of $id.
		assertTrue(envelope.contains("<SOAP-ENV:Body><GetCity xmlns=\"http://tempuri.org/\"><id>7</id><lang>fa</lang></GetCity></SOAP-ENV:Body>"));
		assertTrue(var(context, "$reply").getValue().contains("<GetCityResult>\u0645\u0634\u0647\u062f</GetCityResult>"));
		// The script reads the reply: the result's text, and "" for a node that starts with an element.
		assertEquals("\u0645\u0634\u0647\u062f", var(context, "$city").getValue());
		assertEquals("", var(context, "$wrapper").getValue());
	}

	@Test
	public void replyForUndeclaredVariableStillRaisesSignal() throws Exception {
		// No method attribute is given; the server records GET.
		TestContext context = run("<var name=\"$cookie\"/>",
				"<webRequestCall url=\"" + base + "/echo\" resultVariable=\"$undeclared\" resultCookieVariable=\"$cookie\""
				+ " resultSignalName=\"answered\" showWaitModal=\"false\"/>",
				onSignal("answered", "yes"));

		assertEquals("yes", awaitDone(context));
		assertEquals("GET", seen.get("/echo method"));
		assertEquals("session=abc123; lang=fa", var(context, "$cookie").getValue());
	}

	@Test
	public void datasourceFromWebServiceCallFillsRowsFromReply() throws Exception {
		TestContext context = run("<var name=\"$rows\" type=\"4\"/><var name=\"$count\"/><var name=\"$row\"/>"
				+ "<var name=\"$title\"/><var name=\"$phone\"/>",
				"<datasourceFromWebServiceCall url=\"" + base + "/rows\" methodName=\"GetBranches\""
				+ " SOAPAction=\"http://tempuri.org/GetBranches\" resultVariable=\"$rows\" resultSignalName=\"loaded\" showWaitModal=\"false\"/>",
				"<signal name=\"loaded\"><doCommand>"
				+ "<dataSourceCount dataSource=\"$rows\" toVariable=\"$count\"/>"
				+ "<dataSourceSelectRow dataSource=\"$rows\" rowIndex=\"1\" toVariable=\"$row\"/>"
				+ "<dataSourceRowGetFieldValue rowVariable=\"$row\"><field name=\"title\" toVariable=\"$title\"/>"
				+ "<field name=\"phone\" toVariable=\"$phone\"/></dataSourceRowGetFieldValue>"
				+ "<set variable=\"$done\" value=\"yes\"/></doCommand></signal>");

		assertEquals("yes", awaitDone(context));
		assertEquals("http://tempuri.org/GetBranches", seen.get("/rows action"));
		// Two Branch rows; rowIndex 1 selects the second, whose title and phone are checked next.
		assertEquals("2", var(context, "$count").getValue());
		assertEquals("\u0634\u0631\u0642", var(context, "$title").getValue());
		assertEquals("051", var(context, "$phone").getValue());
		DataSource rows = var(context, "$rows").getDataSource();
		assertEquals("Branch", rows.getName());
		// id and title from the schema, plus phone, which appears only in the second row's data.
		assertEquals(3, rows.getFieldCount());
		assertEquals("\u0645\u0631\u06a9\u0632", rows.getRow(0).getValueByName("title"));
		// The first row has no phone element, so it reads as "" rather than null.
		assertEquals("", rows.getRow(0).getValueByName("phone"));
	}

	@Test
	public void downloadWebAddressSavesFileAndRaisesSignal() throws Exception {
		showHostPage();
		// resultPath's value $target resolves to the text "$saved", and the saved file's path is
		// then read from that variable.
		String vars = "<var name=\"$name\" value=\"guide.bin\"/><var name=\"$ok\" value=\"downloaded\"/>"
				+ "<var name=\"$no\" value=\"notDownloaded\"/><var name=\"$external\" value=\"true\"/>"
				+ "<var name=\"$target\" value=\"$saved\"/><var name=\"$saved\"/>";
		String command = "<systemCommand commandName=\"downloadWebAddress\"><outputParams>"
				+ "<param name=\"url\" value=\"$url\"/><param name=\"fileName\" value=\"$name\"/>"
				+ "<param name=\"callDownloadedSignal\" value=\"$ok\"/><param name=\"callNoDownloadedSignal\" value=\"$no\"/>"
				+ "<param name=\"isExternal\" value=\"$external\"/><param name=\"resultPath\" value=\"$target\"/>"
				+ "</outputParams></systemCommand>";
		String signals = onSignal("downloaded", "yes") + onSignal("notDownloaded", "failed");

		// Both runs share the vars and signals but get separate contexts, so the first result
		// cannot leak into the second.
		TestContext saved = run("<var name=\"$url\" value=\"" + base + "/files/guide.bin\"/>" + vars, command, signals);
		assertEquals("yes", awaitDone(saved));
		File file = new File(var(saved, "$saved").getValue());
		assertTrue(file.getPath(), file.getPath().endsWith("guide.bin"));
		assertArrayEquals(guide, Files.readAllBytes(file.toPath()));

		// A port with no listener, so the download fails and the notDownloaded handler sets $done
		// to "failed".
		TestContext missing = run("<var name=\"$url\" value=\"http://127.0.0.1:" + closedPort() + "/files/guide.bin\"/>" + vars, command, signals);
		assertEquals("failed", awaitDone(missing));
	}

	@Test
	public void failedConnectionRaisesSignalAndShowsMessage() throws Exception {
		HostPage host = showHostPage();
		// Replaced for this test only; stopServer restores the saved value.
		DefaultApp.appContext = RuntimeEnvironment.getApplication();

		TestContext context = run("<var name=\"$body\" value=\"none\"/>",
				"<webRequestCall url=\"http://127.0.0.1:" + closedPort() + "/echo\" method=\"GET\" resultVariable=\"$body\""
				+ " resultSignalName=\"answered\"/>",
				onSignal("answered", "yes"));

		// The request waits for its wait page, which the host starts as Android would.
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(ExirWebServiceWaitPage.class.getName(), started.getComponent().getClassName());
		// Creates the wait page from the started intent, as Android would, so the request can
		// continue.
		ExirWebServiceWaitPage waitPage = Robolectric.buildActivity(ExirWebServiceWaitPage.class, started).setup().get();

		assertEquals("yes", awaitDone(context));
		// No reply arrived, so $body keeps its initial value "none" while the signal still fires.
		assertEquals("none", var(context, "$body").getValue());
		TextView message = (TextView) ShadowToast.getLatestToast().getView();
		assertEquals("\u062e\u0637\u0627\u06cc \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0634\u0628\u06a9\u0647", message.getText().toString());

		// Waits up to ten seconds for the wait page to finish itself after the failure; the loop
		// does not idle the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!waitPage.isFinishing()) {
			assertTrue("the wait page stayed open", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// The loading bar is hidden once the wait page closes.
		assertEquals(View.GONE, waitPage.loadingBar.getVisibility());
	}

	/** A port on 127.0.0.1 where nothing listens. */
	private static int closedPort() throws IOException {
		// Port 0 with a backlog of 1 takes a free port; closing the socket leaves that port with
		// no listener, so connections to it are refused.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}
}
