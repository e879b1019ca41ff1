/*
 * Holds one static list of menu entries read from a binary stream, plus two synthetic ids above
 * every entry id. load fills the list and calls setItems, which derives defaultId and exitId. idAt
 * and itemAt then treat index count as the default entry and any larger index as the exit entry.
 */
package com.ralvivik.mobile.portal.handlers;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import com.ralvivik.mobile.portal.services.PlaybackConstants;
import sama.framework.display.BinaryReader;

public final class MenuEntry {
	public int id = 0;
	public String label = "";
	public byte[] icon = null;
	/**
	 * Null until load or setItems runs. count, idAt, labelFor and itemAt all dereference it, so
	 * one of those two must be called first.
	 */
	private static Vector items = null;

	public static int defaultId;
	public static int exitId;

	public MenuEntry() {
	}

	private MenuEntry(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public MenuEntry(int id, String label, byte[] icon) {
		this.id = id;
		this.label = label;
		this.icon = icon;
	}

	public static int count() {
		return items.size();
	}

	/**
	 * For example, with 3 entries, index 2 gives the third entry's id, 3 gives defaultId, and 4 or
	 * more gives exitId. A negative index reaches elementAt and throws.
	 */
	public static int idAt(int index) {
		int count = items.size();

		if (count > index)
			return ((MenuEntry) items.elementAt(index)).id;
		else {
			if (count == index)
				return defaultId;
			else
				return exitId;
		}
	}

	public static Vector load(DataInputStream gis) throws IOException {
		MenuEntry item;
		String name;
		items = new Vector();

		// The stream holds a little-endian entry count, then for each entry a string label
		// followed by a little-endian int id.
		int size = BinaryReader.readIntLE(gis);

		for (int i = 0; i < size; i++) {
			item = new MenuEntry();
			name = BinaryReader.readString(gis).toString();
			item.label = name;

			item.id = BinaryReader.readIntLE(gis);

			// An entry whose label equals this exact string also stores its id in
			// PlaybackConstants.spacing. A later match overwrites an earlier one.
			if (item.label.compareTo("\u0627\u0637\u0644\u0627\u0639 \u0631\u0633\u0627\u0646\u064a") == 0)
				PlaybackConstants.spacing = item.id;

			items.addElement(item);

		}
		setItems(items);
		return items;
	}

	/**
	 * Replaces the static list. The made-up ids sit above every entry's id. For example, ids 2, 7,
	 * 5 give default 8 and exit 9, and an empty list gives 0 and 1.
	 */
	public static void setItems(final Vector menu) {
		items = menu;
		int max = -1;
		for (int i = 0; i < menu.size(); i++)
			max = Math.max(max, ((MenuEntry) menu.elementAt(i)).id);
		defaultId = max + 1;
		exitId = defaultId + 1;
	}

	public static String labelFor(int id) {
		int count = items.size();

		for (int i = 0; i < count; i++) {
			MenuEntry item = (MenuEntry) items.elementAt(i);
			if (item.id == id)
				return item.label;
		}
		if (id == defaultId)
			return "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc";
		else if (id == exitId)
			return "\u062e\u0631\u0648\u062c";
		else
			return "";
	}

	public static MenuEntry itemAt(int index) {
		if (items.size() > index)
			return (MenuEntry) items.elementAt(index);
		else {
			if (index == items.size())
				return new MenuEntry(defaultId, "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc");
			else
				return new MenuEntry(exitId, "\u062e\u0631\u0648\u062c");
		}
	}
}
