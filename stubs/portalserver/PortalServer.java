package portalserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the portal's web server, which cannot be had: the service catalogue that the app's
 * update menu (com.ralvivik.mobile.portal.update) reads and installs from, and the news line that
 * the home page shows. It listens on 127.0.0.1 on a free port and computes every answer from its
 * data folder:
 *
 * <pre>
 * news.txt                              the news text (UTF-8)
 * Groups/Group&lt;id&gt;/title.txt             a service group's title (UTF-8)
 * Groups/Group&lt;id&gt;/icon.png              its icon
 * Systems/System&lt;id&gt;/service.properties  description, version ("a.b.c"), showPlace (group id),
 *                                       info, runningKernel (optional); UTF-8
 * Systems/System&lt;id&gt;/icon.png            optional service icon
 * Systems/System&lt;id&gt;/pages.xml           page definitions
 * Systems/System&lt;id&gt;/workflow.xml        workflow
 * Systems/System&lt;id&gt;/data/               data files, zipped on request (Database&lt;id&gt;.x, ...)
 * </pre>
 *
 * Calls, as the app makes them (the service-list address is the app's serverUrl setting, the news
 * address its news URL setting):
 *
 * <pre>
 * GET /services                          &lt;services&gt;&lt;service&gt;&lt;id/&gt;&lt;version/&gt;&lt;description/&gt;[&lt;runningKernel/&gt;]&lt;/service&gt;...;
 *                                        an empty reply when the folder holds no Systems folder
 * GET /services?contentType=0&amp;id=N      &lt;services&gt;&lt;service&gt; with id, version, description, info,
 *                                        showPlace and, when it has one, Icon (Base64 PNG)
 * GET /services?contentType=2&amp;id=N      pages.xml   } in the compressed text format: 4-byte
 * GET /services?contentType=3&amp;id=N      workflow.xml} little-endian char count, then each char
 *                                        as 2 little-endian bytes, +1 and -1 alternately
 * GET /Systems/AndroidGroupsList.xml     &lt;groups&gt;&lt;group&gt;&lt;id/&gt;&lt;title/&gt;&lt;pic&gt;Base64 PNG&lt;/pic&gt;&lt;/group&gt;...
 * GET /Systems/System&lt;N&gt;/Data&lt;N&gt;.zip     the files of System&lt;N&gt;/data, zipped
 * GET /news                              news.txt
 * </pre>
 *
 * Anything else (an unknown path, service or content type) answers 404 with the body "invalid".
 * Run it alone with {@code java portalserver.PortalServer [dataFolder]}; tests and the start
 * command call {@link #start(File)}.
 */
public final class PortalServer {

	private final HttpServer server;
	private final File folder;

	private PortalServer(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Starts a server on a free port of 127.0.0.1 that serves the given data folder. */
	public static PortalServer start(File dataFolder) throws IOException {
		return new PortalServer(dataFolder);
	}

	public void stop() {
		server.stop(0);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The address of the service list: the app's serverUrl setting. */
	public String serviceListUrl() {
		return baseUrl() + "/services";
	}

	/** The address of the news text: the app's news URL setting. */
	public String newsUrl() {
		return baseUrl() + "/news";
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body = null;
		try {
			if (path.equals("/services")) {
				body = query.isEmpty() ? serviceList() : serviceContent(query);
			} else if (path.equals("/Systems/AndroidGroupsList.xml")) {
				body = groupList();
			} else if (path.matches("/Systems/System\\d+/Data\\d+\\.zip")) {
				body = dataZip(path);
			} else if (path.equals("/news")) {
				body = readFile(new File(folder, "news.txt"));
			}
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			body = null;
		}
		exchange.getRequestBody().readAllBytes();
		if (body == null) {
			send(exchange, 404, "invalid".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, body);
		}
	}

	/** Answers with the status and body (none when empty); also AutomationServer's and SoapServer's. */
	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The URL-decoded parameters of a query string; also AutomationServer's. */
	static Map<String, String> parseQuery(String query) {
		Map<String, String> result = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return result;
	}

	/** The folders <prefix><id> of the data folder's <prefix>s folder (Systems/System<id>, Groups/Group<id>), in id order. */
	private File[] numberedFolders(String prefix) {
		File[] dirs = new File(folder, prefix + "s").listFiles(f -> f.isDirectory() && f.getName().matches(prefix + "\\d+"));
		Arrays.sort(dirs, (a, b) -> Integer.compare(idOf(a, prefix), idOf(b, prefix)));
		return dirs;
	}

	private static int idOf(File dir, String prefix) {
		return Integer.parseInt(dir.getName().substring(prefix.length()));
	}

	private static Properties readProperties(File file) throws IOException {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		return p;
	}

	private byte[] serviceList() throws IOException {
		if (!new File(folder, "Systems").isDirectory()) {
			return new byte[0];
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><services>");
		for (File dir : numberedFolders("System")) {
			Properties p = readProperties(new File(dir, "service.properties"));
			xml.append("<service>");
			element(xml, "id", String.valueOf(idOf(dir, "System")));
			element(xml, "version", p.getProperty("version"));
			element(xml, "description", p.getProperty("description"));
			if (p.getProperty("runningKernel") != null) {
				element(xml, "runningKernel", p.getProperty("runningKernel"));
			}
			xml.append("</service>");
		}
		xml.append("</services>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The install calls: service info (0), page definitions (2) or workflow (3); null if unknown. */
	private byte[] serviceContent(Map<String, String> query) throws IOException {
		File dir = new File(folder, "Systems/System" + Integer.parseInt(query.get("id")));
		if (!dir.isDirectory()) {
			return null;
		}
		switch (Integer.parseInt(query.get("contentType"))) {
		case 0:
			Properties p = readProperties(new File(dir, "service.properties"));
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><services><service>");
			element(xml, "id", String.valueOf(idOf(dir, "System")));
			element(xml, "version", p.getProperty("version"));
			element(xml, "description", p.getProperty("description"));
			element(xml, "info", p.getProperty("info", ""));
			element(xml, "showPlace", p.getProperty("showPlace"));
			File icon = new File(dir, "icon.png");
			if (icon.isFile()) {
				element(xml, "Icon", Base64.getEncoder().encodeToString(readFile(icon)));
			}
			xml.append("</service></services>");
			return xml.toString().getBytes(StandardCharsets.UTF_8);
		case 2:
			return compressed(new String(readFile(new File(dir, "pages.xml")), StandardCharsets.UTF_8));
		case 3:
			return compressed(new String(readFile(new File(dir, "workflow.xml")), StandardCharsets.UTF_8));
		default:
			return null;
		}
	}

	private byte[] groupList() throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><groups>");
		for (File dir : numberedFolders("Group")) {
			xml.append("<group>");
			element(xml, "id", String.valueOf(idOf(dir, "Group")));
			element(xml, "title", new String(readFile(new File(dir, "title.txt")), StandardCharsets.UTF_8).trim());
			element(xml, "pic", Base64.getEncoder().encodeToString(readFile(new File(dir, "icon.png"))));
			xml.append("</group>");
		}
		xml.append("</groups>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** /Systems/System<id>/Data<id>.zip: the files of the service's data folder; null if it has none. */
	private byte[] dataZip(String path) throws IOException {
		String[] parts = path.split("/");
		File data = new File(folder, "Systems/" + parts[2] + "/data");
		if (!parts[3].equals("Data" + parts[2].substring("System".length()) + ".zip") || !data.isDirectory()) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			File[] files = data.listFiles(File::isFile);
			Arrays.sort(files);
			for (File f : files) {
				zip.putNextEntry(new ZipEntry(f.getName()));
				zip.write(readFile(f));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * The compressed text format of the app's FileDownloader: the char count (4 bytes, little
	 * endian), then each char in 2 little-endian bytes, its code +1 for the first char, -1 for the
	 * second, and so on alternately.
	 */
	static byte[] compressed(String text) {
		byte[] out = new byte[4 + 2 * text.length()];
		int n = text.length();
		out[0] = (byte) n;
		out[1] = (byte) (n >> 8);
		out[2] = (byte) (n >> 16);
		out[3] = (byte) (n >> 24);
		for (int i = 0; i < n; i++) {
			int code = text.charAt(i) + (i % 2 == 0 ? 1 : -1);
			out[4 + 2 * i] = (byte) code;
			out[5 + 2 * i] = (byte) (code >> 8);
		}
		return out;
	}

	private static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>')
				.append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(name).append('>');
	}

	private static byte[] readFile(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	/** Serves the given data folder (default stubs/portalserver/data) until the process is stopped. */
	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 0 ? args[0] : "stubs/portalserver/data");
		PortalServer server = start(data);
		System.out.println("service list: " + server.serviceListUrl());
		System.out.println("news: " + server.newsUrl());
	}
}
