/*
 * A Robolectric test writes a settings block of an entry count followed by a label and an id for
 * each entry, loads it with MenuEntry.load, and checks the labels and the ids idAt gives for and
 * beyond the loaded entries. It then passes a list with one more entry to setItems and checks the
 * ids again.
 */
package com.ralvivik.mobile.portal.handlers;

import static exir.data.TableFileWriter.writeInt;
import static exir.data.TableFileWriter.writeString;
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

	@Test
	public void loadsGroupsFromSettingsBlock() throws Exception {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		// Three entries follow, each written as a label and then its id.
		writeInt(block, 3);
		writeString(block, "\u062e\u0628\u0631");
		writeInt(block, 2);
		writeString(block, "news");
		writeInt(block, 7);
		writeString(block, "maps");
		writeInt(block, 300);

		Vector items = MenuEntry.load(new DataInputStream(new ByteArrayInputStream(block.toByteArray())));

		assertEquals(3, items.size());
		assertEquals("\u062e\u0628\u0631", ((MenuEntry) items.elementAt(0)).label);
		// labelFor looks up an entry by its id, not its position.
		assertEquals("maps", MenuEntry.labelFor(300));
		assertEquals(2, MenuEntry.idAt(0));
		assertEquals(7, MenuEntry.idAt(1));
		assertEquals(300, MenuEntry.idAt(2));
		// Past the three loaded entries idAt gives 301 and 302, and index 9 also gives 302.
		assertEquals(301, MenuEntry.idAt(3));
		assertEquals(302, MenuEntry.idAt(4));
		assertEquals(302, MenuEntry.idAt(9));

		// a refresh that adds the next id moves the made-up ids above it
		items.addElement(new MenuEntry(301, "new", null));
		MenuEntry.setItems(items);
		assertEquals(301, MenuEntry.idAt(3));
		assertEquals(302, MenuEntry.idAt(4));
		assertEquals(303, MenuEntry.idAt(5));
	}
}
