package com.renvinor.geom;

import android.util.Base64;

/**
 * Small numeric and text helpers.
 */
public final class MathUtils {

	private MathUtils() {
	}

	public static byte[] decodeBase64(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	/**
	 * The smallest power of two not below n (1 for n up to 1), the size a GL texture needs.
	 */
	public static int nextPowerOfTwo(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}
}
