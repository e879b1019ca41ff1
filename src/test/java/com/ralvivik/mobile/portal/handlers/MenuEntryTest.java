package com.ralvivik.mobile.portal.handlers;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuEntryTest {

	private static void intLE(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	/** A string as BinaryReader.readString reads it: little-endian length, then each char + 1, little-endian. */
	private static void string(ByteArrayOutputStream out, String s) {
		intLE(out, s.length());
		for (char c : s.toCharArray()) {
			out.write((c + 1) & 0xff);
			out.write((c + 1) >> 8);
		}
	}

	@Test
	public void loadsGroupsFromSettingsBlock() throws Exception {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		intLE(block, 3);
		string(block, "\u062e\u0628\u0631");
		intLE(block, 2);
		string(block, "news");
		intLE(block, 7);
		string(block, "maps");
		intLE(block, 300);

		Vector items = MenuEntry.load(new DataInputStream(new ByteArrayInputStream(block.toByteArray())));

		assertEquals(3, items.size());
		assertEquals("\u062e\u0628\u0631", ((MenuEntry) items.elementAt(0)).label);
		assertEquals("maps", MenuEntry.labelFor(300));
		assertEquals(2, MenuEntry.idAt(0));
		assertEquals(7, MenuEntry.idAt(1));
		assertEquals(300, MenuEntry.idAt(2));
		assertEquals(301, MenuEntry.idAt(3));
		assertEquals(302, MenuEntry.idAt(4));
		assertEquals(302, MenuEntry.idAt(9));
	}
}
