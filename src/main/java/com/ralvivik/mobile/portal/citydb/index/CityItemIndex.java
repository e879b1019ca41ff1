/*
 * Loads the city-database items of one numbered file from a bundled resource and hands out copies
 * of that list. getInstance holds a single index and replaces it with a newly loaded one whenever
 * a different file id is asked for, so switching back to an earlier file reads it again. The
 * constructor reads the whole file at once, and getItems only copies what was loaded.
 */
package com.ralvivik.mobile.portal.citydb.index;

import sama.framework.display.BinaryReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class CityItemIndex {
	//*********************************************************
	private static CityItemIndex instance = null;
	//*********************************************************
	private Vector items = new Vector();
	private final int fileId;
	//*********************************************************
	private CityItemIndex(int fileId) {
		this.fileId = fileId;
		this.items.removeAllElements();
		this.loadItems(fileId);
	}
	//*********************************************************
	public static CityItemIndex getInstance(int fileId) {
		if (instance == null) {
			instance = new CityItemIndex(fileId);
		}
		// After the first construction fileId already matches, so a first call builds only one
		// instance.
		if (instance.fileId != fileId) {
			instance = new CityItemIndex(fileId);
		}
		return instance;
	}
	//*********************************************************
	private void loadItems(int id) {
		// For id 7 the resource read is /assets/cdb/7i.bin.
		InputStream is = this.getClass()
				.getResourceAsStream("/assets/cdb/" + id + "i.bin");
		DataInputStream dis = new DataInputStream(is);
		int count = 0;
		try {
			// If the count can't be read, count stays 0 and the loop below adds nothing.
			try {
				count = BinaryReader.readIntLE(dis);
			} catch (Exception e) {
			}
			// Each record is a little-endian int id, then the name, phone and address strings;
			// every CityItem also gets the file id.
			for (int i = 0; i < count; i++) {
				int itemId = BinaryReader.readIntLE(dis);
				String itemName = BinaryReader.readString(dis).toString();
				String itemPhone = BinaryReader.readString(dis).toString();
				String itemAddress = BinaryReader.readString(dis).toString();
				CityItem item = new CityItem(itemId, itemName, itemPhone, itemAddress, id);
				items.addElement(item);
			}
			try {
				is.close();
				dis.close();				
			} catch (Exception e) {
			}
		} catch (IOException e) {
		}
	}
	//*********************************************************
	public final Vector getItems() {
		// A new Vector holding the same CityItem objects, so callers may add or remove entries
		// without changing the index.
		Vector items = new Vector();
		int count = this.items.size();
		for (int i = 0; i < count; i++) {
			CityItem item = (CityItem)this.items.elementAt(i);
			items.addElement(item);
		}
		return items;
	}
	//*********************************************************
}
