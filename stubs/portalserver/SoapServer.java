package portalserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the portal server's SOAP services (stubs/, not the real server), on 127.0.0.1 at a free port, path
 * /MobileService.asmx, SOAP 1.1 (the method is the first element of the body):
 * GetCaptcha(width, height) draws a random code into a PNG and answers it in Base64 with a key;
 * CheckCaptcha(CaptchaKey, CaptchaVal) checks the code once and issues a licence key;
 * Divide(a, b) divides, for a call that carries a licence key it issued (licenceKey) or a right
 * captcha (CaptchaKey, CaptchaVal); without one it answers the token error the app reacts to, and
 * a division by zero gets its error message.
 */
public final class SoapServer {

	/** The server's demand for a token, as the app looks for it (with U+06CC and U+06A9). */
	public static final String TOKEN_ERROR = "\u0646\u06cc\u0627\u0632 \u0628\u0647 \u0627\u0631\u0633\u0627\u0644 \u062a\u0648\u06a9\u0646 \u0645\u06cc \u0628\u0627\u0634\u062f.";
	public static final String DIVISION_BY_ZERO = "\u062a\u0642\u0633\u06cc\u0645 \u0628\u0631 \u0635\u0641\u0631 \u0645\u0645\u06a9\u0646 \u0646\u06cc\u0633\u062a";

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> captchas = new ConcurrentHashMap<>();
	private final Set<String> licences = ConcurrentHashMap.newKeySet();
	private volatile String lastCaptcha;
	/** The body of the last call of each method. */
	public final Map<String, String> lastCall = new ConcurrentHashMap<>();

	public SoapServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/MobileService.asmx", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/MobileService.asmx";
	}

	/** A licence key as CheckCaptcha issues it. */
	public String issueLicence() {
		String licence = new BigInteger(64, random).toString(16);
		licences.add(licence);
		return licence;
	}

	public boolean isLicence(String key) {
		return key != null && licences.contains(key);
	}

	/** The code drawn in the last captcha image, as the user reads it. */
	public String lastCaptcha() {
		return lastCaptcha;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String answer;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			Element call = firstElement(firstElement(envelope));
			String method = call.getTagName();
			lastCall.put(method, new String(body, StandardCharsets.UTF_8));
			answer = "<" + method + "Response xmlns=\"http://tempuri.org/\">" + answer(method, call) + "</" + method + "Response>";
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
		PortalServer.send(exchange, 200, reply);
	}

	private String answer(String method, Element call) throws IOException {
		if ("GetCaptcha".equals(method)) {
			String code = String.valueOf(1000 + random.nextInt(9000));
			String key = new BigInteger(64, random).toString(16);
			captchas.put(key, code);
			lastCaptcha = code;
			byte[] png = draw(code, Integer.parseInt(text(call, "width")), Integer.parseInt(text(call, "height")));
			return "<GetCaptchaResult>" + Base64.getEncoder().encodeToString(png) + "</GetCaptchaResult><CaptchaKey>" + key + "</CaptchaKey>";
		} else if ("CheckCaptcha".equals(method)) {
			if (rightCaptcha(text(call, "CaptchaKey"), text(call, "CaptchaVal"))) {
				return "<CheckCaptchaResult>" + issueLicence() + "</CheckCaptchaResult>";
			}
			return "<CheckCaptchaResult />";
		} else if ("Divide".equals(method)) {
			if (!isLicence(text(call, "licenceKey")) && !rightCaptcha(text(call, "CaptchaKey"), text(call, "CaptchaVal"))) {
				return "<DivideResult /><ErrorMessage>" + TOKEN_ERROR + "</ErrorMessage>";
			}
			BigDecimal b = new BigDecimal(text(call, "b"));
			if (b.signum() == 0) {
				return "<DivideResult /><ErrorMessage>" + DIVISION_BY_ZERO + "</ErrorMessage>";
			}
			BigDecimal quotient = new BigDecimal(text(call, "a")).divide(b, 4, RoundingMode.HALF_UP).stripTrailingZeros();
			return "<DivideResult>" + quotient.toPlainString() + "</DivideResult><ErrorMessage />";
		}
		return "<ErrorMessage>unknown method " + method + "</ErrorMessage>";
	}

	/** A captcha key serves one check. */
	private boolean rightCaptcha(String key, String value) {
		String code = key == null ? null : captchas.remove(key);
		return code != null && code.equals(value);
	}

	private static Element firstElement(Node parent) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) child;
			}
		}
		return null;
	}

	/** The text of the call's last parameter of that name, or null. */
	private static String text(Element call, String name) {
		NodeList list = call.getElementsByTagName(name);
		return list.getLength() == 0 ? null : list.item(list.getLength() - 1).getTextContent();
	}

	/** A PNG of the code, dark on white: the captcha of this server and of AutomationServer. */
	static byte[] draw(String code, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, height / 2));
		g.drawString(code, width / 8, height * 2 / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
