package sama.framework.text;

import sama.framework.display.SamaUtils;

/**
 * Finds a query in a text that carries Arabic diacritics. The caller passes the text twice: full
 * as it is, and plain with the diacritics left out. Positions come back in both.
 */
public final class TextMatcher {

	/**
	 * Searches full with SamaUtils.findWordMatch, which skips diacritics, starting at the place in
	 * full that matches index from of plain; a negative from searches from the start. Returns
	 * {start in full, end in full, start in plain}, all three -1 when nothing more is found.
	 */
	public static int[] find(StringBuffer plain, StringBuffer full, String query, int from) {
		int[] hit = SamaUtils.findWordMatch(full.toString(), toFullIndex(plain, full, Math.max(from, 0)), query, false);
		if (hit[0] < 0) {
			return new int[] { -1, -1, -1 };
		}
		return new int[] { hit[0], hit[0] + hit[1], toPlainIndex(plain, full, hit[0]) };
	}

	/**
	 * Walks both texts side by side: a char of full that is not the next char of plain is a
	 * diacritic left out of plain.
	 */
	private static int toFullIndex(StringBuffer plain, StringBuffer full, int plainIndex) {
		int i = 0;
		int p = 0;
		while (p < plainIndex && i < full.length()) {
			if (p < plain.length() && full.charAt(i) == plain.charAt(p)) {
				p++;
			}
			i++;
		}
		return i;
	}

	private static int toPlainIndex(StringBuffer plain, StringBuffer full, int fullIndex) {
		int p = 0;
		for (int i = 0; i < fullIndex; i++) {
			if (p < plain.length() && full.charAt(i) == plain.charAt(p)) {
				p++;
			}
		}
		return p;
	}
}
