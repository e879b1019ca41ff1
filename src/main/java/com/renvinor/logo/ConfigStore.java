package com.renvinor.logo;

import com.renvinor.geom.MathUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

/**
 * Class for storing configuration properties loaded from signed data.
 */
public final class ConfigStore {
	private BitmapOverlay listener = null;
	private Properties properties = new Properties();

	/**
	 * Stays null until setInstance is called, so getInstance can return null.
	 */
	private static ConfigStore instance = null;

	public static void setInstance(ConfigStore _instance) {
		instance = _instance;
	}

	/**
	 * Decodes a text that starts with the version prefix "X".
	 * 
	 * @param content
	 *          content to decode, with the version prefix "X" in front of it
	 * @return decoded text as UTF-8 string
	 * @throws UnsupportedEncodingException
	 *           if the version prefix is missing
	 */
	public static String decodeText(String content) throws UnsupportedEncodingException {
		String version = "X";
		if (!content.startsWith(version)) {
			throw new UnsupportedEncodingException();
		}
		return new String(MathUtils.decodeBase64(content.substring(version.length())), "UTF-8");
	}

	/**
	 * @return current shared instance of this class
	 */
	public static ConfigStore getInstance() {
		return instance;
	}

	/**
	 * @param key
	 *          encoded property name
	 * @return trimmed property value, or null if it is missing or the key can't be decoded
	 */
	public final synchronized String getProperty(String key) {
		String ret = null;
		try {
			// The key arrives Base64-encoded and is decoded as UTF-8 before the lookup.
			ret = new String(MathUtils.decodeBase64(key), "UTF-8");
			ret = properties.getProperty(ret).trim();
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Clears the stored properties and the overlay.
	 * 
	 */
	public final synchronized void clear() {
		listener = null;
		properties.clear();
	}

	/**
	 * Sets the overlay kept by this store
	 * 
	 * @param listener
	 */
	public final void setListener(BitmapOverlay listener) {
		this.listener = listener;
	}

	/**
	 * Load signed properties from String
	 * 
	 * @param body
	 *          - signature lines, an empty line, then the properties lines
	 * @param publicKey
	 *          - encoded DSA public key, used for validating data
	 * @return true when all is ok, false otherwise. Do not throw an exception at any circumstance
	 */
	public final synchronized boolean loadSignedProperties(String body, String publicKey) {
		boolean result = false;

		try {
			BufferedReader in = null;

			KeyFactory keyFactory = null;
			PublicKey pubKey = null;

			// load dsa key factory
			keyFactory = KeyFactory.getInstance("DSA");

			X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(MathUtils.decodeBase64(publicKey));
			// get public key
			pubKey = keyFactory.generatePublic(pubKeySpec);

			String line = "";
			String sign = "";
			// signature verifier
			Signature sig = Signature.getInstance("SHA1withDSA");
			sig.initVerify(pubKey);

			// getting signature
			in = new BufferedReader(new StringReader(body));
			while (in.ready()) {
				line = in.readLine();
				// Signature lines run up to the first empty line and are concatenated without
				// separators before Base64 decoding.
				if (line == null || line.equals("")) break;
				sign += line;
			}

			// getting data
			String data = "";
			while (in.ready()) {
				line = in.readLine();
				if (line == null) break;
				// Only the line bytes are signed, without line terminators, so the signature does
				// not depend on how lines are broken.
				sig.update(line.getBytes(), 0, line.getBytes().length);
				data += line + "\n";
			}

			// Verification happens before the old properties are cleared, so a rejected body
			// leaves the previous values in place.
			if (!sig.verify(MathUtils.decodeBase64(sign))) return result;

			// loading properties
			properties.clear();
			properties.load(new ByteArrayInputStream(data.getBytes("UTF-8")));
			result = true;
			return result;

		} catch (Exception ex) {
			result = false;
			// everything else returns false
		}

		return result;
	}

	/**
	 * 
	 * @return the overlay previously set with setListener
	 */
	public final BitmapOverlay getListener() {
		return listener;
	}
}
