/*
 * Reads the CityDbFiles data back through MenuIndex and CityItemIndex. setUp installs the files
 * and drops the cached indexes, and tearDown removes both, so each test parses fresh files.
 */
package com.ralvivik.mobile.portal.citydb.index;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityIndexTest {

	@Before
	public void setUp() throws Exception {
		CityDbFiles.install();
	}

	@After
	public void tearDown() throws Exception {
		CityDbFiles.remove();
	}

	@Test
	public void categoriesAreGroupedByParent() {
		// Parent id -1 gives the top-level categories, in file order.
		Vector top = MenuIndex.getInstance().getItemsByGroup(-1);
		assertEquals(2, top.size());
		CityCategory first = (CityCategory) top.elementAt(0);
		assertEquals(1, first.id);
		assertEquals(CityDbFiles.RESTAURANT, first.title);
		assertEquals(-1, first.groupId);
		Vector restaurants = MenuIndex.getInstance().getItemsByGroup(1);
		assertEquals(CityDbFiles.FAST_FOOD, ((CityCategory) restaurants.elementAt(0)).title);
		assertEquals(CityDbFiles.TRADITIONAL, ((CityCategory) restaurants.elementAt(1)).title);
		// Category 4 has no children, so the result is an empty Vector.
		assertEquals(0, MenuIndex.getInstance().getItemsByGroup(4).size());
	}

	@Test
	public void itemFilesGivePlacesWithTheirFileId() {
		Vector items = CityItemIndex.getInstance(4).getItems();
		assertEquals(1, items.size());
		CityItem item = (CityItem) items.elementAt(0);
		assertEquals(CityDbFiles.CHELO_KEBAB, item.name);
		assertEquals(CityDbFiles.CHELO_PHONE, item.phone);
		assertEquals(CityDbFiles.CHELO_ADDRESS, item.address);
		// fileId is the n of the <n>i.bin file the item was read from.
		assertEquals(4, item.fileId);
		assertEquals(CityDbFiles.PHARMACIES, CityItemIndex.getInstance(5).getItems().size());
		// a file that is not there reads as no places
		assertEquals(0, CityItemIndex.getInstance(99).getItems().size());
	}
}
