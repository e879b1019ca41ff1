/*
 * Downloads data in two ways. downloadDataFile starts a framework file download and blocks,
 * polling a volatile flag that FileResponseHandler or DownloadCompleteHandler sets after
 * unzipping. fetch performs a synchronous HTTP GET, with an optional proxy, and decodes the body
 * as UTF-8 text, as a length-prefixed encoded string, or as a bitmap.
 */
package com.ralvivik.mobile.portal.utils.download;

import android.util.Base64;

import bitmap.drawable.SafeBitmapDrawable;
import exir.webserviceManager.BufferedInput;
import exir.webserviceManager.ExirWebServiceWaitPage;
import sama.framework.display.SamaUtils;
import sama.framework.network.NetworkSettings;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public final class FileDownloader {
	/**
	 * This value is copied from NetworkSettings once, when the class loads.
	 */
	private static boolean useProxy = NetworkSettings.useProxy;
	ExirWebServiceWaitPage progressPage;
	private boolean compressed;
	private SafeBitmapDrawable image;
	private boolean binary;
	String result;
	/**
	 * The flag is volatile so that the polling loop in downloadDataFile sees writes made by the
	 * download callbacks on other threads.
	 */
	volatile boolean done;

	private StringBuffer readResponse(InputStream inStream) throws IOException {
		StringBuffer strToReturn = new StringBuffer();
		if (compressed) {
			// 32-bit little-endian character count, then 16-bit characters offset alternately by -1 and +1
			DataInputStream dataIn = new DataInputStream(inStream);
			int tempInt = dataIn.readUnsignedByte();
			int result = tempInt + dataIn.readUnsignedByte() * 256;
			tempInt = dataIn.readUnsignedByte();
			result += tempInt * 256 * 256 + dataIn.readUnsignedByte() * 256
					* 256 * 256;
			strToReturn = new StringBuffer();
			boolean inc = false;
			// For example, the first character's bytes 0x41 0x00 give 0x41 - 1 = 0x40. Progress is
			// the share read so far: with 200 characters and maxProgress 100, i = 50 reports 25.
			for (int i = 0; i < result; ++i) {
				int b1 = dataIn.readUnsignedByte();
				int b2 = dataIn.readUnsignedByte();
				int character = b1 + (b2 * 256);
				if (inc) {
					character++;
					inc = false;
				} else {
					character--;
					inc = true;
				}
				char chr = (char) character;
				strToReturn.append(chr);
				if (progressPage != null) {
					if (result > 0) {
						int n = i * progressPage.maxProgress / result;
						progressPage.updateProgress(n);
					}
				}
			}
		} else {
			final String encoding = "UTF-8";
			Reader in = new InputStreamReader(inStream, encoding);
			// The reader decodes UTF-8, so each read returns one UTF-16 char, and the loop ends at
			// -1 (end of stream).
			int c = in.read();
			while (c != -1) {
				strToReturn.append((char) c);
				c = in.read();
			}
		}
		return strToReturn;
	}

	public final void setCompressed() {
		compressed = true;
	}

	public final String downloadDataFile(String url, int databaseId) {
		String filePath = SamaUtils.getSubDir(SamaUtils.downloadDir);
		String fileName = "data" + databaseId + ".zip";
		// result and done are reset before starting, so the loop below waits only for callbacks
		// from this download.
		done = false;
		result = "";
		String answer = "";
		try {
			sama.framework.download.FileDownloader dnl = new sama.framework.download.FileDownloader(
					new FileResponseHandler(this, filePath, fileName,
							databaseId), url, filePath, fileName,
					new DownloadProgressListener(this), "");
			dnl.start2();
		} catch (Exception e) {
			return answer;
		}
		// This polls every 100 ms until a callback sets done. An interrupt is printed and the loop
		// keeps waiting, so the call returns only once done is set.
		while (!done) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		answer = result;
		return answer;
	}

	/**
	 * Returns the decoded body, "loaded" for a binary download, or null after any exception. The
	 * connection is always disconnected in the finally block.
	 */
	public final StringBuffer fetch(String url, String params,
			ExirWebServiceWaitPage progressPage) {
		this.progressPage = progressPage;
		StringBuffer rawXML = new StringBuffer();
		Proxy proxy = null;
		if (useProxy) {
			InetSocketAddress add = new InetSocketAddress("172.16.86.1", 90);
			proxy = new Proxy(Proxy.Type.HTTP, add);
		}
		HttpURLConnection urlConnection = null;
		try {
			if (useProxy) {
				// Parameters are appended after "?" only when params is non-empty, so "url" with
				// "a=1" becomes "url?a=1".
				urlConnection = (HttpURLConnection) new URL(url
						+ ((params.length() > 0) ? "?" + params : ""))
						.openConnection(proxy);
			} else {
				urlConnection = (HttpURLConnection) new URL(url
						+ ((params.length() > 0) ? "?" + params : ""))
						.openConnection();
			}
			urlConnection.setRequestMethod("GET");
			if (useProxy) {
				String cred = "PROXY_USER" + ":" + "PROXY_PASSWORD";
				byte[] encodedCred = cred.getBytes();
				String cred64 = Base64.encodeToString(encodedCred,
						Base64.NO_WRAP);
				urlConnection.setRequestProperty("Proxy-Authorization",
						"Basic " + cred64);
			}
			// The same 25-second limit applies to connecting and to each read.
			final int timeMillis = 25000;
			urlConnection.setReadTimeout(timeMillis);
			urlConnection.setConnectTimeout(timeMillis);
			if (binary) {
				// The binary branch needs a positive Content-Length, because exactly that many
				// bytes are read into the array before decoding the bitmap into the image field.
				int length = urlConnection.getContentLength();
				if (length <= 0) {
					throw new IOException("Content length is missing");
				}
				BufferedInput inStr = new BufferedInput(
						urlConnection.getInputStream());
				DataInputStream dis = new DataInputStream(inStr);
				byte[] bytes = new byte[length];
				dis.readFully(bytes);
				image = SafeBitmapDrawable.decodeBitmap(bytes, length);
				rawXML = new StringBuffer("loaded");
				return rawXML;
			}
			if (compressed) {
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			} else {
				urlConnection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded;charset=UTF-8");
			}
			urlConnection.connect();
			InputStream inStream = urlConnection.getInputStream();
			inStream = new BufferedInput(inStream);
			rawXML = readResponse(inStream);
			inStream = null;
		} catch (Exception ex) {
			ex.printStackTrace();
			rawXML = null;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return rawXML;
	}
}
