/*
 * Keeps the saved recent searches as SearchRecord entries in a RecordStore created with
 * "LastSearch" and an empty SearchRecord. It reports whether a query with given targets is already
 * saved, so SearchClickListener can skip duplicates.
 */
package sama.framework.app.transparentPortlet.search;

import java.util.Vector;

import sama.framework.store.RecordStore;

public final class LastSearchStore extends RecordStore {

	private static LastSearchStore instance = null;

	public LastSearchStore() {
		super("LastSearch", new SearchRecord(-1, "", "", "", ""), false);
	}

	public final boolean containsQuery(String string, String searchIn) {
		// Scans every stored record; a match needs title and subtitle both equal by compareTo, and
		// a record with a null field never matches.
		boolean result = false;
		Vector items = toVector();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			SearchRecord element = (SearchRecord) items.elementAt(i);
			if (element.title != null && element.title.compareTo(string) == 0) {
				if (element.subtitle != null
						&& element.subtitle.compareTo(searchIn) == 0) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public static LastSearchStore getInstance() {
		if (instance == null) {
			instance = new LastSearchStore();
		}
		return instance;
	}

}
