package portalserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for an automation system's web login (the server AutomationLoginPage talks to), on
 * 127.0.0.1 at a free port, path /index.php, all GET: module=Captcha&action=show draws a random
 * code into a PNG and opens a session (cookie PHPSESSID); action=getPassToken gives the session a
 * pass token; action=login checks the captcha, the user it holds and pass =
 * md5(md5(password) + token), and answers success with a sign-in cookie, or the error.
 */
public final class AutomationServer {

	public static final String WRONG_USER = "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u06cc\u0627 \u06a9\u0644\u0645\u0647 \u0639\u0628\u0648\u0631 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a";
	public static final String WRONG_CAPTCHA = "\u06a9\u062f \u0627\u0645\u0646\u06cc\u062a\u06cc \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a";

	/** A session's captcha code and pass token. */
	private static final class Session {
		String captcha;
		String token;
	}

	private final HttpServer server;
	private final String user;
	private final String password;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private volatile String lastCaptcha;

	public AutomationServer(String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/index.php", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php";
	}

	/** The code drawn in the last captcha image, as the user reads it. */
	public String lastCaptcha() {
		return lastCaptcha;
	}

	public void stop() {
		server.stop(0);
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = PortalServer.parseQuery(exchange.getRequestURI().getRawQuery());
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		Session session = cookie == null ? null : sessions.get(cookie.replace("PHPSESSID=", ""));
		if ("Captcha".equals(query.get("module")) && "show".equals(query.get("action"))) {
			String id = new BigInteger(64, random).toString(16);
			Session fresh = new Session();
			fresh.captcha = String.valueOf(10000 + random.nextInt(90000));
			sessions.put(id, fresh);
			lastCaptcha = fresh.captcha;
			exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + id + "; path=/");
			PortalServer.send(exchange, 200, SoapServer.draw(fresh.captcha, Integer.parseInt(query.get("width")), Integer.parseInt(query.get("height"))));
		} else if (session == null) {
			PortalServer.send(exchange, 200, "<response><error>session expired</error></response>".getBytes(StandardCharsets.UTF_8));
		} else if ("getPassToken".equals(query.get("action"))) {
			session.token = new BigInteger(64, random).toString(16);
			PortalServer.send(exchange, 200, ("<response>" + session.token + "</response>").getBytes(StandardCharsets.UTF_8));
		} else if ("login".equals(query.get("action"))) {
			String answer;
			if (session.captcha == null || !session.captcha.equals(query.get("captcha"))) {
				answer = "<error>" + WRONG_CAPTCHA + "</error>";
			} else if (!user.equals(query.get("username")) || session.token == null
					|| !md5(md5(password) + session.token).equals(query.get("pass"))
					|| !session.token.equals(query.get("token"))) {
				answer = "<error>" + WRONG_USER + "</error>";
			} else {
				exchange.getResponseHeaders().add("Set-Cookie", "auth=" + md5(user + session.token) + "; path=/");
				answer = "<success>1</success>";
			}
			// A captcha and a token serve one attempt.
			session.captcha = null;
			session.token = null;
			PortalServer.send(exchange, 200, ("<?xml version=\"1.0\"?><response>" + answer + "</response>").getBytes(StandardCharsets.UTF_8));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}
}
