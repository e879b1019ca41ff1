/*
 * Loads each of five bundled typefaces from the assets on its first request and keeps it in a
 * static field, so later calls return the same Typeface whatever Context they pass.
 */
package com.ralvivik.mobile.portal.fonts;

import android.content.Context;
import android.graphics.Typeface;

import sama.framework.display.SamaUtils;

public final class FontCache {
	private static Typeface amirFont;
	private static Typeface koodakFont;
	private static Typeface yekanBoldFont;
	private static Typeface szarBoldFont;
	private static Typeface zarFont;

	/**
	 * A null result from SamaUtils.loadTypeface is not kept, so the next call tries again; the
	 * other four getters work the same way.
	 */
	public static Typeface getAmirFont(Context context) {
		if (amirFont == null) {
			amirFont = SamaUtils.loadTypeface(context.getAssets(), "HAmir.ttf");
		}
		return amirFont;
	}

	public static Typeface getKoodakFont(Context context) {
		if (koodakFont == null) {
			koodakFont = SamaUtils.loadTypeface(context.getAssets(), "HKoodak.ttf");
		}
		return koodakFont;
	}

	public static Typeface getYekanBoldFont(Context context) {
		if (yekanBoldFont == null) {
			yekanBoldFont = SamaUtils.loadTypeface(context.getAssets(), "HyekanB.ttf");
		}
		return yekanBoldFont;
	}

	public static Typeface getSzarBoldFont(Context context) {
		if (szarBoldFont == null) {
			szarBoldFont = SamaUtils.loadTypeface(context.getAssets(), "SZARBD.ttf");
		}
		return szarBoldFont;
	}

	public static Typeface getZarFont(Context context) {
		if (zarFont == null) {
			zarFont = SamaUtils.loadTypeface(context.getAssets(), "ZAR.ttf");
		}
		return zarFont;
	}

}
