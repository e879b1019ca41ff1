package com.ralvivik.mobile.portal.utils;

import exir.language.Language;
import sama.framework.display.SamaUtils;

/**
 * Display form of a row or label text: its digits in Persian when the language support is on, as
 * given otherwise.
 */
public final class TextFormatter {

	public static CharSequence format(String text) {
		return Language.getInstance().isEnabled() ? SamaUtils.toPersianDigits(text) : text;
	}
}
