package com.ralvivik.mobile.portal.handlers;

import static com.ralvivik.mobile.portal.handlers.HandlerService.set;
import static com.ralvivik.mobile.portal.handlers.ListScreenTest.find;
import static exir.pageManager.PageService.command;
import static exir.pageManager.PageService.dataVar;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.select;
import static exir.pageManager.PageService.var;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivik.mobile.portal.ViewIds;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import exir.data.TableFileWriter;
import exir.pageManager.ExirListviewPage;

/**
 * The script's menu items of a list page (the ListScreen handler of menu and list pages): a "top"
 * command's items become the top menu, a "rollTop" command's items the rolling menu, and a click
 * on either runs the item's command.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startApp() throws Exception {
		HandlerService.startApp();
	}

	/** A news list whose page commands are the given ones; commands 41 and 52 set $done. */
	private HandlerService show(String commands) throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("news").column("System.Int32", "code").column("System.String", "title").row(1, "Rain");
		File tables = folder.newFile("d1.x");
		writer.writeTables(tables);
		String pages = "<listview id='news' caption='News' datasource='$news' displayField='title' valueField='code'>"
				+ "<generic><commands>" + commands + "</commands></generic></listview>";
		String states = "<showPage stateId='0' pageId='news'><doCommand>" + select("news", "$news")
				+ "</doCommand><onCommands>" + command(41, set("$done", "home")) + command(52, set("$done", "weather"))
				+ "</onCommands></showPage>";
		return new HandlerService(pages, workflow(dataVar("$news") + var("$done", "none"), states), tables).show();
	}

	@Test
	public void aTopCommandsItemsMakeTheTopMenuAndAClickRunsTheCommand() throws Exception {
		HandlerService service = show("<command id='40' caption='Top' position='top'>"
				+ "<command id='41' caption='Home' position='right'/><command id='42' caption='Help' position='left'/>"
				+ "</command>");
		ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);

		// one text item per menu item, at its side of the top menu bar
		ViewGroup top = (ViewGroup) page.findViewById(ViewIds.contentContainer);
		TextView home = (TextView) page.findViewById(41);
		assertEquals("Home", home.getText().toString());
		assertEquals(top, home.getParent());
		assertEquals(top, page.findViewById(42).getParent());
		home.performClick();
		assertEquals("home", service.value("$done"));
	}

	@Test
	public void aRollTopCommandsItemsMakeTheRollingMenuAndAClickRunsTheCommand() throws Exception {
		HandlerService service = show("<command id='50' caption='More' position='rollTop'>"
				+ "<command id='51' caption='Sport'/><command id='52' caption='Weather' style='menu'/>"
				+ "</command>");
		ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);

		// the items in the menu container, each styled by its style
		ViewGroup rolling = (ViewGroup) page.findViewById(ViewIds.menuContainer);
		assertTrue(rolling.getChildAt(0) instanceof RollingMenu);
		assertNotNull(find(rolling, "Sport"));
		TextView weather = find(rolling, "Weather");
		assertEquals(0xFFFFFFFF, weather.getCurrentTextColor());
		((View) weather.getParent()).performClick();
		assertEquals("weather", service.value("$done"));
	}
}
