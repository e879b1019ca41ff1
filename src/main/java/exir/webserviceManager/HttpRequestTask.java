package exir.webserviceManager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.network.NetworkSettings;

/**
 * One HTTP request, sent on a worker thread. Method codes: 0 POST (params as a form body), 1 GET
 * (params as the query), 2 SOAP (params is the envelope, posted as text/xml with the SOAPAction
 * header). The cookie, when given, goes out as the Cookie header. The listener gets the body (the
 * text "invalid" for a status other than 200, null when the connection failed) and the cookie that
 * the server set, or null. In image mode the body is also decoded into a bitmap, read with
 * getResult; it stays null when the bytes are no image.
 */
public class HttpRequestTask implements Runnable {

	private final String url;
	private final String params;
	private final ResponseListener listener;
	private final int method;
	private final String soapAction;
	private final boolean imageMode;
	private final String cookie;
	private SafeBitmapDrawable image;
	private volatile ExirWebServiceWaitPage waitPage;

	public HttpRequestTask(String url, String params, ResponseListener listener, int method, String soapAction, boolean imageMode, String cookie) {
		this.url = url;
		this.params = params;
		this.listener = listener;
		this.method = method;
		this.soapAction = soapAction;
		this.imageMode = imageMode;
		this.cookie = cookie;
	}

	public final void start() {
		new Thread(this).start();
	}

	public final void execute() {
		start();
	}

	/**
	 * The image of an image-mode request, once the listener has been called.
	 */
	public final SafeBitmapDrawable getResult() {
		return image;
	}

	public final SafeBitmapDrawable getResponse() {
		return getResult();
	}

	/**
	 * The wait page whose bar shows how much of the body has arrived.
	 */
	public final void setWaitPage(ExirWebServiceWaitPage waitPage) {
		this.waitPage = waitPage;
	}

	@Override
	public final void run() {
		StringBuffer body = null;
		StringBuffer responseCookie = null;
		HttpURLConnection conn = null;
		try {
			String address = url;
			if (method == 1 && params != null && params.length() > 0) {
				address = address + (address.indexOf('?') < 0 ? "?" : "&") + params;
			}
			URL target = new URL(address);
			// The device's proxy applies only when the settings turn the proxy on.
			if (NetworkSettings.useProxy) {
				conn = (HttpURLConnection) target.openConnection();
			} else {
				conn = (HttpURLConnection) target.openConnection(Proxy.NO_PROXY);
			}
			// Waits 25 seconds to connect and 30 seconds per read.
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(30000);
			if (cookie != null && cookie.length() > 0) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (method == 1) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				if (method == 2) {
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					if (soapAction != null) {
						conn.setRequestProperty("SOAPAction", soapAction);
					}
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				}
				OutputStream out = conn.getOutputStream();
				out.write((params == null ? "" : params).getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			responseCookie = readCookie(conn);
			if (status == HttpURLConnection.HTTP_OK) {
				byte[] data = readBody(conn);
				if (imageMode) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						image = new SafeBitmapDrawable(bitmap);
					}
				}
				body = new StringBuffer(new String(data, "UTF-8"));
			} else {
				body = new StringBuffer("invalid");
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		listener.onResult(this, body, responseCookie);
	}

	/**
	 * The name=value part of each Set-Cookie header, joined by "; " so that it can be sent back as
	 * a Cookie header, e.g. "sid=7; lang=fa"; null when the server set none.
	 */
	private static StringBuffer readCookie(HttpURLConnection conn) {
		StringBuffer result = null;
		String value;
		for (int i = 0; (value = conn.getHeaderField(i)) != null; i++) {
			String key = conn.getHeaderFieldKey(i);
			if (key != null && key.equalsIgnoreCase("Set-Cookie")) {
				int end = value.indexOf(';');
				String pair = (end < 0 ? value : value.substring(0, end)).trim();
				if (result == null) {
					result = new StringBuffer(pair);
				} else {
					result.append("; ").append(pair);
				}
			}
		}
		return result;
	}

	/**
	 * Reads the whole body; with a known length, the wait page's bar follows the share read.
	 */
	private byte[] readBody(HttpURLConnection conn) throws IOException {
		int length = conn.getContentLength();
		InputStream in = new BufferedInput(conn.getInputStream());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int count;
		while ((count = in.read(chunk)) > 0) {
			out.write(chunk, 0, count);
			ExirWebServiceWaitPage page = waitPage;
			if (page != null && length > 0) {
				page.updateProgress((int) ((long) out.size() * page.maxProgress / length));
			}
		}
		in.close();
		return out.toByteArray();
	}
}
