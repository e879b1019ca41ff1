/*
 * Writes a pictures table of three rows, each holding the same small PNG, to a temporary table
 * file. It defines a gallery page bound to $pictures, whose state 0 selects the table into that
 * variable and shows the page. The test then opens the started gallery activity and checks its
 * handler, the grid's cell count, each caption's colour and each cell's background.
 */
package com.ralvivik.mobile.portal.handlers;

import static exir.pageManager.PageService.dataVar;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.select;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilia.SamaViewIds;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.data.TableFileWriter;
import exir.pageManager.ExirGalleryPage;

/**
 * A gallery page of a small service gets the GalleryScreen handler: its grid shows a cell per row
 * of the data source, each caption in the gallery caption style on the frame's blank cell.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryScreenTest {

	// a 1x1 PNG, as a gallery's image field holds it
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	/**
	 * Gives each test a fresh directory for the table file, deleted after the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startApp() throws Exception {
		HandlerService.startApp();
	}

	@Test
	public void galleryGridShowsACellPerRowWithItsCaptionStyled() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("pictures").column("System.Int32", "code").column("System.String", "title")
				.column("System.String", "image").column("System.String", "checked")
				.row(21, "Sea", PNG, "1").row(22, "Hill", PNG, "1").row(23, "Sky", PNG, "1");
		// The file is written before the service starts, because HandlerService loads it when the
		// workflow is built.
		File tables = folder.newFile("d1.x");
		writer.writeTables(tables);
		String pages = "<gallery id='gallery' caption='Pictures' datasource='$pictures' displayField='title'"
				+ " valueField='code' imageField='image' checkedValue='checked'/>";
		new HandlerService(pages, workflow(dataVar("$pictures"), "<showPage stateId='0' pageId='gallery'><doCommand>"
				+ select("pictures", "$pictures") + "</doCommand></showPage>"), tables).show();

		ExirGalleryPage page = (ExirGalleryPage) open(ExirGalleryPage.class);
		assertTrue(page.viewHandler instanceof GalleryScreen);
		GridView grid = (GridView) page.findViewById(SamaViewIds.galleryGrid);
		ListAdapter cells = grid.getAdapter();
		// Three rows give three cells.
		assertEquals(3, cells.getCount());
		for (int i = 0; i < 3; i++) {
			// A null convertView makes the adapter build a fresh cell for each position.
			RelativeLayout cell = (RelativeLayout) cells.getView(i, null, grid);
			// The i-th cell must hold the i-th row's title, in the row order Sea, Hill, Sky.
			TextView caption = (TextView) ListScreenTest.find(cell, new String[] {"Sea", "Hill", "Sky"}[i]);
			// The caption colour comes from the gallery caption style.
			assertEquals(0xFF1F4E79, caption.getCurrentTextColor());
			// the gallery frame's cell background (blank.png)
			assertNotNull(cell.getBackground());
		}
	}
}
