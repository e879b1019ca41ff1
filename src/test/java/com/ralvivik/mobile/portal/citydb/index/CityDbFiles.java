/*
 * install() serialises each table into a byte buffer with TableFileWriter's writeInt and
 * writeString and writes the buffer out as one file. It then nulls the static instance fields of
 * MenuIndex and CityItemIndex by reflection. remove() deletes the same five names and clears the
 * same two fields. Every test that calls install() must call remove() afterwards, or later tests
 * keep reading these files.
 */
package com.ralvivik.mobile.portal.citydb.index;

import static exir.data.TableFileWriter.writeInt;
import static exir.data.TableFileWriter.writeString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Writes a small city database in the /assets/cdb/*.bin formats onto the test class path (ahead of
 * the placeholder files main ships) and drops the cached indexes, so the next read sees these
 * files; remove() takes them away again.
 * Tree: top level {1 restaurant, 2 medical}; 1 = {3 fast food, 4 traditional}; 2 = {5 pharmacy};
 * items: 3 = {pizza, kebab (Persian ک/ی)}, 4 = {chelo-kebab (Arabic ك)}, 5 = 305 pharmacies.
 */
public final class CityDbFiles {

	public static final String RESTAURANT = "\u0631\u0633\u062a\u0648\u0631\u0627\u0646";
	public static final String MEDICAL = "\u062f\u0631\u0645\u0627\u0646\u06cc";
	public static final String FAST_FOOD = "\u0641\u0633\u062a \u0641\u0648\u062f";
	public static final String TRADITIONAL = "\u0633\u0646\u062a\u06cc";
	public static final String PHARMACY = "\u062f\u0627\u0631\u0648\u062e\u0627\u0646\u0647";
	public static final String PIZZA = "\u067e\u06cc\u062a\u0632\u0627";
	/** Written with Persian keheh and yeh. */
	public static final String KEBAB = "\u06a9\u0628\u0627\u0628 \u062a\u0631\u06a9\u06cc";
	/** Written with Arabic kaf. */
	public static final String CHELO_KEBAB = "\u0686\u0644\u0648\u0643\u0628\u0627\u0628";
	public static final String CHELO_PHONE = "0511-222";
	public static final String CHELO_ADDRESS = "\u0628\u0644\u0648\u0627\u0631 \u0648\u06a9\u06cc\u0644 \u0622\u0628\u0627\u062f";
	public static final int PHARMACIES = 305;

	/**
	 * Resolves the robolectric.properties resource on the test class path, so that resource must
	 * exist; the files go into assets/cdb beside it.
	 */
	private static File dir() throws Exception {
		return new File(new File(CityDbFiles.class.getResource("/robolectric.properties").toURI()).getParentFile(),
				"assets/cdb");
	}

	public static void install() throws Exception {
		File dir = dir();
		dir.mkdirs();

		ByteArrayOutputStream menu = new ByteArrayOutputStream();
		writeInt(menu, 5);
		// groupId -1 puts a category at the top level; categories 3 and 4 sit under 1, and 5 under
		// 2.
		category(menu, 1, -1, RESTAURANT);
		category(menu, 2, -1, MEDICAL);
		category(menu, 3, 1, FAST_FOOD);
		category(menu, 4, 1, TRADITIONAL);
		category(menu, 5, 2, PHARMACY);
		write(dir, "mnu.bin", menu);

		ByteArrayOutputStream files = new ByteArrayOutputStream();
		writeInt(files, 3);
		// Three pairs, matching the leading count of 3: (3,1), (4,1), (5,2). Each first value is
		// the n of an <n>i.bin file written below.
		int[] fileCategory = {3, 1, 4, 1, 5, 2};
		for (int v : fileCategory) {
			writeInt(files, v);
		}
		write(dir, "fi.bin", files);

		ByteArrayOutputStream fastFood = new ByteArrayOutputStream();
		writeInt(fastFood, 2);
		// Empty strings stand for a missing phone or address.
		item(fastFood, 1, PIZZA, "0511-111", "");
		item(fastFood, 2, KEBAB, "", "");
		write(dir, "3i.bin", fastFood);

		ByteArrayOutputStream traditional = new ByteArrayOutputStream();
		writeInt(traditional, 1);
		item(traditional, 1, CHELO_KEBAB, CHELO_PHONE, CHELO_ADDRESS);
		write(dir, "4i.bin", traditional);

		ByteArrayOutputStream pharmacies = new ByteArrayOutputStream();
		writeInt(pharmacies, PHARMACIES);
		// Ids run from 1 to 305, and every name is PHARMACY plus a space and the number, so one
		// query matches them all.
		for (int i = 1; i <= PHARMACIES; i++) {
			item(pharmacies, i, PHARMACY + " " + i, "", "");
		}
		write(dir, "5i.bin", pharmacies);

		// Both indexes cache a static instance; clearing it makes the next getInstance reread the
		// files just written.
		clearStatic(MenuIndex.class);
		clearStatic(CityItemIndex.class);
	}

	public static void remove() throws Exception {
		for (String name : new String[] {"mnu.bin", "fi.bin", "3i.bin", "4i.bin", "5i.bin"}) {
			// delete() returns false instead of throwing, so removing files that were never
			// installed still succeeds.
			new File(dir(), name).delete();
		}
		clearStatic(MenuIndex.class);
		clearStatic(CityItemIndex.class);
	}

	private static void category(ByteArrayOutputStream out, int id, int groupId, String title) {
		writeInt(out, id);
		writeInt(out, groupId);
		writeString(out, title);
	}

	private static void item(ByteArrayOutputStream out, int id, String name, String phone, String address) {
		writeInt(out, id);
		writeString(out, name);
		writeString(out, phone);
		writeString(out, address);
	}

	private static void write(File dir, String name, ByteArrayOutputStream data) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		data.writeTo(out);
		out.close();
	}

	private static void clearStatic(Class<?> owner) throws Exception {
		// Each index class must declare a static field named instance; setAccessible opens private
		// access, and the null target is used because the field is static.
		Field f = owner.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}
}
