package com.ralvivik.mobile.portal.utils;

import java.util.LinkedList;

import sama.framework.display.SamaUtils;

/**
 * Finds a snippet taken from diacritic-free text in the text that carries the diacritics.
 */
public final class TextSearchUtils {

	/**
	 * Start offsets in content of every match of query, in order. Diacritics in content are
	 * skipped while matching, and each search resumes after the previous match.
	 */
	public static LinkedList findMatches(String content, String query) {
		LinkedList starts = new LinkedList();
		int[] hit = SamaUtils.findWordMatch(content, 0, query, false);
		while (hit[0] >= 0) {
			starts.add(Integer.valueOf(hit[0]));
			hit = SamaUtils.findWordMatch(content, hit[0] + hit[1], query, false);
		}
		return starts;
	}
}
