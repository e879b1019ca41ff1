/*
 * Reads the menu categories from the bundled mnu.bin into a list of CityCategory and filters them
 * by group on request. getInstance keeps one shared index, while the public constructor reads the
 * file again into a separate object.
 */
package com.ralvivik.mobile.portal.citydb.index;

import sama.framework.display.BinaryReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class MenuIndex {
	//*********************************************************
	private static MenuIndex instance = null;
	//*********************************************************
	private Vector items; // Vector of CityCategory;
	//*********************************************************
	public MenuIndex() {
		// items must exist before loadMenus, which appends to it.
		this.items = new Vector();
		this.loadMenus();
	}
	//*********************************************************
	public static MenuIndex getInstance() {
		if (instance == null) {
			instance = new MenuIndex();
		}
		return instance;
	}
	//*********************************************************
	private void loadMenus() {
		InputStream is = this.getClass()
				.getResourceAsStream("/assets/cdb/mnu.bin");
		DataInputStream dis = new DataInputStream(is);
		// Record layout: an int count, then for each record an int id, an int level and a string
		// name, read through BinaryReader in that order.
		int count;
		try {
			// On an IOException the trace is printed and the categories read before the failure
			// stay in the list.
			count = BinaryReader.readIntLE(dis);
			for (int i = 0; i < count; i++) {
				int id = BinaryReader.readIntLE(dis);
				int level = BinaryReader.readIntLE(dis);
				String name = BinaryReader.readString(dis).toString();
				CityCategory category = new CityCategory(id, name, level);
				items.addElement(category);
			}
			is.close();
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//*********************************************************
	public final Vector getItemsByGroup(int group) {
		// Returns a new Vector with the categories whose groupId equals group, in file order; when
		// none match it is empty, never null.
		Vector items = new Vector();
		int count = this.items.size();
		for (int i = 0; i < count; i++) {
			CityCategory item = (CityCategory)this.items.elementAt(i);
			if (group == item.groupId)
				items.addElement(item);
		}
		return items;
	}
	//*********************************************************
}
