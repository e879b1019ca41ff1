package com.ralvivik.mobile.portal.handlers;

import static com.ralvivik.mobile.portal.handlers.ListScreenTest.find;
import static exir.pageManager.PageService.command;
import static exir.pageManager.PageService.dataVar;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.pageCommand;
import static exir.pageManager.PageService.param;
import static exir.pageManager.PageService.select;
import static exir.pageManager.PageService.var;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ScrollView;
import android.widget.TextView;

import com.garrinix.ViewIds;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.data.TableFileWriter;
import exir.pageManager.ExirTreeviewPage;
import sama.framework.controls.transparent.ItemContainer;

/**
 * A tree page of a small service gets the DrawerScreen handler: each node row is built from the
 * page's row profile with the node's own columns; a click opens a node, or selects one without
 * children.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreenTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startApp() throws Exception {
		HandlerService.startApp();
	}

	@Test
	public void treeRowsAreBuiltFromTheRowProfileAndAClickOpensTheNode() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("nodes").column("System.Int32", "code").column("System.Int32", "parent")
				.column("System.String", "title").column("System.String", "hasChild")
				.row(10, 0, "Books", "true").row(20, 0, "Maps", "false")
				.row(11, 10, "Poems", "false").row(12, 10, "Prayers", "false");
		File tables = folder.newFile("d1.x");
		writer.writeTables(tables);
		String pages = "<treeview id='tree' caption='Library' datasource='$nodes' displayField='title'"
				+ " valueField='code' parentField='parent' hasChildField='hasChild'"
				+ " itemProfile='row' noneExpandedProfile='row' expandedProfile='rowAlter'/>";
		String states = "<showPage stateId='0' pageId='tree'><doCommand>" + select("nodes", "$nodes")
				+ "</doCommand><onCommands>"
				+ command(5, pageCommand("treeviewGetSelectedTitle", param("selectedTitle", "$title")))
				+ "</onCommands></showPage>";
		HandlerService service = new HandlerService(pages, workflow(dataVar("$nodes") + var("$title"), states),
				tables).show();

		ExirTreeviewPage page = (ExirTreeviewPage) open(ExirTreeviewPage.class);
		assertTrue(page.viewHandler instanceof DrawerScreen);
		ScrollView scroll = (ScrollView) page.findViewById(ViewIds.treeScroll);
		ItemContainer tree = (ItemContainer) scroll.getChildAt(0);
		assertEquals(2, tree.itemsLayout.getChildCount());
		TextView books = find(tree.itemsLayout.getChildAt(0), "Books");
		assertNotNull(books);
		assertEquals(0xFF222222, books.getCurrentTextColor());

		// a click on the row's text opens "Books", whose children are built from the row profile too
		books.performClick();
		assertEquals(4, tree.itemsLayout.getChildCount());
		// a tap on the row of a node without children selects it
		assertNotNull(find(tree.itemsLayout.getChildAt(2), "Prayers"));
		tree.itemsLayout.getChildAt(2).performClick();
		page.getPage().sendCommand(5);
		assertEquals("Prayers", service.value("$title"));
	}
}
