package sama.framework.format;

import sama.framework.display.SamaUtils;

/**
 * Formats text for display: Latin digits become Persian digits. Formatting twice gives the same
 * text, so a field can be formatted again each time it loses focus.
 */
public final class TextFormatter {

	private static final TextFormatter instance = new TextFormatter();

	public static TextFormatter getInstance() {
		return instance;
	}

	public static String format(String text) {
		return SamaUtils.toPersianDigits(text);
	}
}
