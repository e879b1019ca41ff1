/*
 * Tests build tables with TableFileWriter and write them to a temporary d1.x. They then drive
 * list-like pages through workflows that select a table into a data variable on entering state 0
 * and bind page commands to command ids. Each test taps rows or cells, or sends a command id
 * through the page, and then reads back the variables those commands filled. Some steps finish on
 * the main looper, on another thread or after an animation, so the tests idle the looper or poll
 * with PageService.waitFor. Language's static fields are cleared after each test because the
 * search test reads a language card.
 */
package exir.pageManager;

import static exir.pageManager.PageService.command;
import static exir.pageManager.PageService.dataVar;
import static exir.pageManager.PageService.open;
import static exir.pageManager.PageService.pageCommand;
import static exir.pageManager.PageService.param;
import static exir.pageManager.PageService.select;
import static exir.pageManager.PageService.var;
import static exir.pageManager.PageService.workflow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.dalvilia.SamaViewIds;
import com.garrinix.ViewIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.ViewHandler;
import exir.data.TableFileWriter;
import exir.language.Language;
import sama.framework.app.Portlet;
import sama.framework.controls.transparent.ItemContainer;
import sama.framework.controls.transparent.cotainer.HighlightListAdapter;
import sama.framework.controls.widget.ControlSpec;
import sama.framework.controls.widget.Highlight;

/**
 * The list-like pages (list view, gallery, tree view, multi-language list, search) opened from
 * a small service's workflow, each answering its page events.
 */
@RunWith(RobolectricTestRunner.class)
public class ListPagesTest {

	// a 1x1 PNG, as a gallery's image field holds it
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startApp() throws Exception {
		PageService.startApp();
	}

	@After
	public void forgetLanguages() {
		// Language holds its state in static fields, which outlive a test; clearing them keeps a
		// card read by one test from reaching the next.
		Language.filePath = "";
		Language.entries = null;
		Language.languageList = null;
	}

	private File tables(TableFileWriter writer) throws Exception {
		// Each test's tables go into d1.x inside a fresh temporary folder, so tests share no data.
		File file = folder.newFile("d1.x");
		writer.writeTables(file);
		return file;
	}

	/**
	 * The page handler a portal list screen would be, cut down to the list: it holds the page's
	 * views, makes the rows' adapter and removes rows from it.
	 */
	static final class ListHandler extends ViewHandler {
		/**
		 * The last adapter made is kept here, so that removeItem acts on the rows the list is
		 * showing.
		 */
		ArrayAdapter adapter;

		@Override
		public void attach(Portlet portlet) {
			super.attach(portlet);
			// A bare FrameLayout stands in as the handler's root view and becomes the activity's
			// content.
			root = new FrameLayout(portlet);
			portlet.setContentView((View) root);
		}

		@Override
		public ArrayAdapter createAdapter(ListView listView, Vector items, String titleProperty, String indexProperty,
				Object dataSource, Object scope, int highlightStart, int highlightEnd, int cellLayout, int highlightColor) {
			// The items are copied into a plain ArrayAdapter that shows each row by its toString;
			// the highlight and layout arguments are not used.
			adapter = new ArrayAdapter(portlet, android.R.layout.simple_list_item_1, new ArrayList(items));
			return adapter;
		}

		@Override
		public void removeItem(int index) {
			// ArrayAdapter.remove takes the object, so the item at the given index is looked up
			// first.
			adapter.remove(adapter.getItem(index));
		}
	}

	@Test
	public void listViewSelectsGoesToAnIdTakesANewDataSourceAndRemovesARow() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		// Codes 3, 5 and 7 differ from the row positions 0, 1 and 2, so the asserts can tell a
		// row's value from its index.
		writer.table("fruits").column("System.Int32", "code").column("System.String", "title")
				.row(3, "Apple").row(5, "Banana").row(7, "Cherry");
		writer.table("more").column("System.Int32", "code").column("System.String", "title")
				.row(9, "Date").row(11, "Elder");
		String pages = "<pages><listview id='list' caption='Fruits' datasource='$fruits' displayField='title'"
				+ " valueField='code' rowValueField='code'><generic><commands defaultCommandId='5'>"
				+ "<command id='5' caption='Open' position='right'/></commands></generic></listview></pages>";
		// Entering state 0 loads fruits into $fruits; commands 5 to 8 each exercise one list
		// event.
		String states = "<showPage stateId='0' pageId='list'><doCommand>" + select("fruits", "$fruits")
				+ "</doCommand><onCommands>"
				+ command(5, pageCommand("listviewGetSelectedId", param("selectedId", "$id"))
						+ pageCommand("listviewGetSelectedTitle", param("selectedTitle", "$title"))
						+ pageCommand("listviewGetSelectedIndex", param("selectedIndex", "$index")))
				+ command(6, pageCommand("listViewGoToId", param("selectedId", "7")))
				+ command(7, select("more", "$more") + pageCommand("listviewSetDatasource", param("datasource", "$more")))
				+ command(8, pageCommand("listviewRemoveIndex", param("selectedIndex", "0")))
				+ "</onCommands></showPage>";
		PageService service = new PageService(pages, workflow(dataVar("$fruits") + dataVar("$more") + var("$id")
				+ var("$title") + var("$index"), states), tables(writer));
		ListHandler handler = new ListHandler();
		// The handler is set before show, so the list page uses ListHandler's adapter and its
		// removeItem.
		service.handler = handler;
		service.show();

		ExirListviewPage page = (ExirListviewPage) open(ExirListviewPage.class);
		ListView list = (ListView) page.findViewById(ViewIds.list);
		ListAdapter rows = list.getAdapter();
		assertEquals(3, rows.getCount());
		assertEquals("Banana", rows.getItem(1).toString());

		// a tap selects the row and runs the default command
		list.performItemClick(rows.getView(1, null, list), 1, 1);
		// Row 1 is Banana: its code 5 goes to $id, its title to $title and its position 1 to
		// $index, all stored as text.
		assertEquals("5", service.value("$id"));
		assertEquals("Banana", service.value("$title"));
		assertEquals("1", service.value("$index"));

		page.getPage().sendCommand(6);
		// listViewGoToId takes a value rather than a position: code 7 is Cherry, which sits at
		// position 2.
		assertEquals(2, list.getSelectedItemPosition());

		page.getPage().sendCommand(7);
		// listviewSetDatasource swaps in the two rows of the 'more' table.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Date", list.getAdapter().getItem(0).toString());

		page.getPage().sendCommand(8);
		// Removing index 0 drops Date and leaves Elder.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Elder", list.getAdapter().getItem(0).toString());
	}

	@Test
	public void galleryShowsTheDataSourceItemsAndAnswersTheSelectedItemEvents() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		// Each row's image field is the base64 PNG text, and the checked column holds '1' or '0'
		// as text.
		writer.table("pictures").column("System.Int32", "code").column("System.String", "title")
				.column("System.String", "image").column("System.String", "checked")
				.row(21, "Sea", PNG, "1").row(22, "Hill", PNG, "1").row(23, "Sky", PNG, "0");
		String pages = "<pages><gallery id='gallery' caption='Pictures' datasource='$pictures'"
				+ " displayField='title' valueField='code' imageField='image' checkedValue='checked'/></pages>";
		// Command 0 is the command a tap on a gallery item runs.
		String states = "<showPage stateId='0' pageId='gallery'><doCommand>" + select("pictures", "$pictures")
				+ "</doCommand><onCommands>"
				+ command(0, pageCommand("listviewGetSelectedId", param("selectedId", "$id"))
						+ pageCommand("listviewGetSelectedTitle", param("selectedTitle", "$title"))
						+ pageCommand("listviewGetSelectedImage", param("selectedImage", "$image")))
				+ "</onCommands></showPage>";
		PageService service = new PageService(pages, workflow(dataVar("$pictures") + var("$id") + var("$title")
				+ var("$image"), states), tables(writer));
		service.show();

		ExirGalleryPage page = (ExirGalleryPage) open(ExirGalleryPage.class);
		GridView grid = (GridView) page.findViewById(SamaViewIds.galleryGrid);
		ListAdapter items = grid.getAdapter();
		assertEquals(3, items.getCount());

		// a tap opens the item: the page's selected-item command runs
		grid.performItemClick(items.getView(1, null, grid), 1, 1);
		assertEquals("22", service.value("$id"));
		assertEquals("Hill", service.value("$title"));
		// $image holds the image field as base64 text; decoding it gives back the 1x1 PNG.
		byte[] png = Base64.decode(service.value("$image"), Base64.DEFAULT);
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(1, image.getWidth());
	}

	@Test
	public void galleryInGridModeOpensATappedItemWhoseTitleComesFirst() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("pictures").column("System.Int32", "code").column("System.String", "title")
				.column("System.String", "image").column("System.String", "checked")
				.row(21, "Sea", PNG, "1").row(22, "Hill", PNG, "1");
		// mod='grid' puts the gallery in grid mode, which the page keeps in the static
		// ExirGalleryPage.layoutMode.
		String pages = "<pages><gallery id='gallery' caption='Pictures' datasource='$pictures' mod='grid'"
				+ " displayField='title' valueField='code' imageField='image' checkedValue='checked'/></pages>";
		String states = "<showPage stateId='0' pageId='gallery'><doCommand>" + select("pictures", "$pictures")
				+ "</doCommand><onCommands>"
				+ command(0, pageCommand("listviewGetSelectedId", param("selectedId", "$id")))
				+ "</onCommands></showPage>";
		final PageService service = new PageService(pages, workflow(dataVar("$pictures") + var("$id"), states),
				tables(writer));
		service.show();
		try {
			ExirGalleryPage page = (ExirGalleryPage) open(ExirGalleryPage.class);
			GridView grid = (GridView) page.findViewById(SamaViewIds.galleryGrid);
			// in grid mode a tap first animates the cell (its title, then its image), then opens it
			grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
			// The open happens only after the cell animation, so the test polls until $id reads 22
			// instead of checking at once.
			PageService.waitFor(new PageService.Check() {
				public boolean done() {
					return "22".equals(service.value("$id"));
				}
			});
			assertEquals("22", service.value("$id"));
		} finally {
			// layoutMode is static, and grid mode would otherwise carry into later gallery tests,
			// so it is reset even when the test fails.
			ExirGalleryPage.layoutMode = 0;
		}
	}

	@Test
	public void treeViewShowsTheRootsExpandsARowAndAnswersTheSelectedNodeEvents() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		// Rows with parent 0 are roots. Books (code 10) has hasChild 'true' and two children, 11
		// and 12.
		writer.table("nodes").column("System.Int32", "code").column("System.Int32", "parent")
				.column("System.String", "title").column("System.String", "sub").column("System.String", "hasChild")
				.row(10, 0, "Books", "b", "true").row(20, 0, "Maps", "m", "false")
				.row(11, 10, "Poems", "p", "false").row(12, 10, "Prayers", "r", "false");
		String pages = "<pages><treeview id='tree' caption='Library' datasource='$nodes' displayField='title'"
				+ " subTitleField='sub' valueField='code' parentField='parent' hasChildField='hasChild'/></pages>";
		String states = "<showPage stateId='0' pageId='tree'><doCommand>" + select("nodes", "$nodes")
				+ "</doCommand><onCommands>"
				+ command(5, pageCommand("treeviewGetSelectedId", param("selectedId", "$id"))
						+ pageCommand("treeviewGetSelectedTitle", param("selectedTitle", "$title")))
				+ command(6, pageCommand("treeviewClean", ""))
				+ "</onCommands></showPage>";
		PageService service = new PageService(pages, workflow(dataVar("$nodes") + var("$id") + var("$title"), states),
				tables(writer));
		service.show();

		ExirTreeviewPage page = (ExirTreeviewPage) open(ExirTreeviewPage.class);
		ScrollView scroll = (ScrollView) page.findViewById(ViewIds.treeScroll);
		ItemContainer tree = (ItemContainer) scroll.getChildAt(0);
		// At first, only the two roots are shown.
		assertEquals(2, tree.itemsLayout.getChildCount());

		// "Books" has children: a tap expands it, and a tap on a child selects that child
		tree.itemsLayout.getChildAt(0).performClick();
		// Expanding Books puts its two children right after it, giving Books, Poems, Prayers,
		// Maps, so position 2 is Prayers.
		assertEquals(4, tree.itemsLayout.getChildCount());
		tree.itemsLayout.getChildAt(2).performClick();

		page.getPage().sendCommand(5);
		// Prayers' code 12 and its title come back through the selected-node commands.
		assertEquals("12", service.value("$id"));
		assertEquals("Prayers", service.value("$title"));

		page.getPage().sendCommand(6);
		// After treeviewClean, the tree container has no children.
		assertEquals(0, tree.getChildCount());
	}

	@Test
	public void multiLanguageListShowsBothTextsAndAnswersHighlightAndAnnotationEvents() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("verses").column("System.Int32", "number").column("System.String", "arabic")
				.column("System.String", "persian")
				.row(101, "alhamdu lillah", "praise be to God").row(102, "rabbil alamin", "lord of the worlds");
		// A single mark on verse 101 covers 0 to 8 of the main text and 0 to 6 of the translation,
		// each in its own colour.
		writer.table("marks").column("System.Int32", "verse").column("System.Int32", "start")
				.column("System.Int32", "end").column("System.String", "color").column("System.Int32", "startT")
				.column("System.Int32", "endT").column("System.String", "colorT")
				.row(101, 0, 8, "#FFFF00", 0, 6, "#00FF00");
		// the field and direction attributes name variables that hold the field names
		String pages = "<pages><multiLanguageList id='verses' caption='Verses' datasource='$verses'"
				+ " displayFieldMain='mainField' displayFieldTranslate='translateField' rowValueField='number'"
				+ " directionMainField='mainDirection' directionTranslateField='translateDirection'"
				+ " mainFieldBackground='#FFFFFF' translateFieldBackground='#EEEEEE' itemBackground='#FFFFFF'"
				+ " itemAlternativeBackground='#F0F0F0' highlightDataSource='$marks' highlightParentField='verse'"
				+ " highlightStartField='start' highlightEndField='end' highlightColorField='color'"
				+ " highlightStartFieldTranslate='startT' highlightEndFieldTranslate='endT'"
				+ " highlightColorFieldTranslate='colorT' isHighlightField='isHighlight'/></pages>";
		// mainDirection holds 'rtl' directly. translateDirection holds 'dirName', not 'rtl', so
		// the translation is not right-to-left.
		String globals = dataVar("$verses") + dataVar("$marks") + var("mainField", "arabic")
				+ var("translateField", "persian") + var("mainDirection", "rtl") + var("translateDirection", "dirName")
				+ var("dirName", "ltr") + var("$id") + var("$title");
		// Command 1 runs four page commands in order. It highlights 0 to 5 of row 1's main text in
		// red, annotates row 1's translation, highlights row 0 and then hides the translations.
		String states = "<showPage stateId='0' pageId='verses'><doCommand>" + select("verses", "$verses")
				+ select("marks", "$marks") + "</doCommand><onCommands>"
				+ command(0, pageCommand("listviewGetSelectedId", param("selectedId", "$id"))
						+ pageCommand("listviewGetSelectedTitle", param("selectedTitle", "$title")))
				+ command(1, pageCommand("listViewHighlightText", param("selectedIndex", "1")
						+ param("backgroundColor", "#FF0000") + param("from", "0") + param("to", "5"))
						+ pageCommand("listViewAnnotationTranslateText", param("selectedIndex", "1"))
						+ pageCommand("listViewHighlight", param("selectedIndex", "0") + param("backgroundColor", "#00FF00"))
						+ pageCommand("listviewHideTranslateText", ""))
				+ "</onCommands></showPage>";
		PageService service = new PageService(pages, workflow(globals, states), tables(writer));
		service.show();

		ExirMultiLanguageListPage page = (ExirMultiLanguageListPage) open(ExirMultiLanguageListPage.class);
		ListView list = (ListView) page.findViewById(ViewIds.list);
		HighlightListAdapter rows = (HighlightListAdapter) list.getAdapter();
		assertEquals(2, rows.getCount());
		ControlSpec first = rows.getRow(0);
		assertEquals("alhamdu lillah", first.mainText);
		assertEquals("praise be to God", first.translateText);
		// The 'rtl' held in mainDirection makes the main text right-to-left.
		assertTrue(first.mainRtl);
		assertFalse(first.translateRtl);
		// the highlight table marks the first verse in both texts
		assertEquals(1, first.mainHighlights.size());
		// The ends 8 and 6 come from the marks row's end and endT columns.
		assertEquals(8, ((Highlight) first.mainHighlights.elementAt(0)).end);
		assertEquals(6, ((Highlight) first.translateHighlights.elementAt(0)).end);

		// a tap selects the row and runs command 0 (the page's selected index)
		list.performItemClick(rows.getView(1, null, list), 1, 1);
		// Row 1 is verse 102, and the title reported for it is its main text.
		assertEquals("102", service.value("$id"));
		assertEquals("rabbil alamin", service.value("$title"));

		page.getPage().sendCommand(1);
		ControlSpec second = rows.getRow(1);
		Highlight marked = (Highlight) second.mainHighlights.elementAt(0);
		assertEquals(0, marked.start);
		// 0 and 5 are the from and to values given to listViewHighlightText.
		assertEquals(5, marked.end);
		assertTrue(marked.checked);
		// an annotation is an unchecked mark of no length
		Highlight note = (Highlight) second.translateHighlights.elementAt(0);
		assertFalse(note.checked);
		// listViewHighlight on index 0 sets the adapter's highlight position to 0.
		assertEquals(0, rows.highlightPosition);
		// The last command of the four, listviewHideTranslateText, turned the translations off.
		assertFalse(rows.showTranslateText);
	}

	@Test
	public void searchFindsTheQueryInTheCheckedColumnsAndAnswersTheSelectedResultEvents() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("columns").column("System.String", "label").column("System.String", "column")
				.column("System.String", "tableName").row("Titles", "title", "books");
		// The word 'sun' occurs in two of the three titles, the first and the third.
		writer.table("books").column("System.String", "title")
				.row("the red sun").row("a green tree").row("sun and moon");
		String pages = "<pages><search id='find' caption='Find' columnDataSource='$columns' columnTitleField='label'"
				+ " columnTextField='column' columnTableName='tableName' findSignalName='found'"
				+ " findIdVariable='$foundId' findColumnVariable='$foundColumn' findTableVariable='$foundTable'"
				+ " findSignalVariable='$foundText' previousFindSignalVariable='$before'"
				+ " afterFindSignalVariable='$after'/></pages>";
		// the service's language card: two languages, no search texts
		ByteArrayOutputStream card = new ByteArrayOutputStream();
		// The card is written with the table file's int and text layout: a count of 2, then two
		// language codes each followed by one flag byte, then an int 0.
		TableFileWriter.writeInt(card, 2);
		TableFileWriter.writeString(card, "fa");
		card.write(1);
		TableFileWriter.writeString(card, "en");
		card.write(0);
		TableFileWriter.writeInt(card, 0);
		File languages = folder.newFile("L.bin");
		Files.write(languages.toPath(), card.toByteArray());
		// $card holds the text '$cardPath', the name of another variable, whose value is the
		// card's file path; $card is the path parameter given to the system command.
		String globals = var("$card", "$cardPath") + var("$cardPath", languages.getPath()) + dataVar("$columns")
				+ var("$foundId") + var("$foundColumn") + var("$foundTable") + var("$foundText") + var("$before", "")
				+ var("$after", "") + var("$count", "0") + var("$id") + var("$title") + var("$column") + var("$table")
				+ var("$start") + var("$length");
		// The found signal adds one to $count for each match the search reports.
		String states = "<showPage stateId='0' pageId='find'><doCommand>" + select("columns", "$columns")
				+ "<systemCommand commandName='LanguageReadFromcard'><outputParams>" + param("path", "$card")
				+ "</outputParams></systemCommand></doCommand><onSignals><signal name='found'><doCommand>"
				+ "<set variable='$count' expression='$count+1'/></doCommand></signal></onSignals><onCommands>"
				+ command(0, pageCommand("searchGetSelectedId", param("selectedId", "$id"))
						+ pageCommand("searchGetSelectedTitle", param("selectedTitle", "$title"))
						+ pageCommand("searchGetSelectedColumn", param("selectedColumn", "$column"))
						+ pageCommand("searchGetSelectedTableName", param("tableName", "$table"))
						+ pageCommand("searchGetSelectionStart", param("startIndex", "$start"))
						+ pageCommand("searchGetSelectionLength", param("selectionLength", "$length")))
				+ "</onCommands></showPage>";
		final PageService service = new PageService(pages, workflow(globals, states), tables(writer));
		service.show();

		final ExirSearchPage page = (ExirSearchPage) open(ExirSearchPage.class);
		// no translation: the labels keep their built-in texts; the column and precision rows show
		assertEquals("\u062c\u0633\u062a\u062c\u0648 \u062f\u0631", page.searchInLabel);
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, layout has run, and a positive height on the exact-match check box shows
		// that the option rows are visible.
		assertTrue(page.exactMatchCheckBox.getHeight() > 0);
		page.queryInput.setText("sun");
		page.findViewById(SamaViewIds.searchButton).performClick();
		final ListView results = (ListView) page.findViewById(SamaViewIds.resultsList);
		// The search does not finish within the click, so the test waits until the results adapter
		// holds both matches.
		PageService.waitFor(new PageService.Check() {
			public boolean done() {
				return results.getAdapter() != null && results.getAdapter().getCount() == 2;
			}
		});
		assertEquals(2, results.getAdapter().getCount());
		assertTrue(results.isShown());
		// the found signal ran once a match
		assertEquals("2", service.value("$count"));
		// $foundTable names the table whose rows matched.
		assertEquals("books", service.value("$foundTable"));

		// Result 1 is the third book, 'sun and moon'. Its id is 3, the row's place in the table
		// counted from one. The match starts at 0 and is 3 long, the length of 'sun'.
		results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
		assertEquals("3", service.value("$id"));
		assertEquals("sun and moon", service.value("$title"));
		assertEquals("title", service.value("$column"));
		assertEquals("books", service.value("$table"));
		assertEquals("0", service.value("$start"));
		assertEquals("3", service.value("$length"));
		assertNotNull(page.getPage());

		// back shows the rows again
		page.onBackPressed();
		// Back leaves the results; after idling, the list is hidden and the option rows have a
		// height again.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(results.isShown());
		assertTrue(page.exactMatchCheckBox.getHeight() > 0);
	}

	@Test
	public void searchSkipsAColumnWhoseTableIsNotInTheDataFile() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("columns").column("System.String", "label").column("System.String", "column")
				.column("System.String", "tableName").row("Gone", "title", "missing").row("Titles", "title", "books");
		writer.table("books").column("System.String", "title").row("the red sun").row("sun and moon");
		String pages = "<pages><search id='find' caption='Find' columnDataSource='$columns' columnTitleField='label'"
				+ " columnTextField='column' columnTableName='tableName' findSignalName='found'"
				+ " findIdVariable='$foundId' findColumnVariable='$foundColumn' findTableVariable='$foundTable'"
				+ " findSignalVariable='$foundText' previousFindSignalVariable='$before'"
				+ " afterFindSignalVariable='$after'/></pages>";
		String globals = dataVar("$columns") + var("$foundId") + var("$foundColumn") + var("$foundTable")
				+ var("$foundText") + var("$before", "") + var("$after", "");
		String states = "<showPage stateId='0' pageId='find'><doCommand>" + select("columns", "$columns")
				+ "</doCommand></showPage>";
		new PageService(pages, workflow(globals, states), tables(writer)).show();

		ExirSearchPage page = (ExirSearchPage) open(ExirSearchPage.class);
		page.queryInput.setText("sun");
		page.findViewById(SamaViewIds.searchButton).performClick();
		final ListView results = (ListView) page.findViewById(SamaViewIds.resultsList);
		PageService.waitFor(new PageService.Check() {
			public boolean done() {
				// Two matches come only from books, the column that follows the missing one.
				return results.getAdapter() != null && results.getAdapter().getCount() == 2;
			}
		});
		// the column of the missing table is passed over and the next one is still searched
		assertEquals(2, results.getAdapter().getCount());
	}

	@Test
	public void multiLanguageListReadsTheTranslateDirectionFromItsVariableOnce() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("verses").column("System.Int32", "number").column("System.String", "arabic")
				.column("System.String", "persian").row(101, "alhamdu lillah", "praise be to God");
		String pages = "<pages><multiLanguageList id='verses' caption='Verses' datasource='$verses'"
				+ " displayFieldMain='mainField' displayFieldTranslate='translateField' rowValueField='number'"
				+ " directionMainField='mainDirection' directionTranslateField='translateDirection'/></pages>";
		// Here mainDirection is 'ltr' and translateDirection is 'rtl', so each flag follows its
		// own variable.
		String globals = dataVar("$verses") + var("mainField", "arabic") + var("translateField", "persian")
				+ var("mainDirection", "ltr") + var("translateDirection", "rtl");
		String states = "<showPage stateId='0' pageId='verses'><doCommand>" + select("verses", "$verses")
				+ "</doCommand></showPage>";
		new PageService(pages, workflow(globals, states), tables(writer)).show();

		ExirMultiLanguageListPage page = (ExirMultiLanguageListPage) open(ExirMultiLanguageListPage.class);
		HighlightListAdapter rows = (HighlightListAdapter) ((ListView) page.findViewById(ViewIds.list)).getAdapter();
		assertFalse(rows.getRow(0).mainRtl);
		assertTrue(rows.getRow(0).translateRtl);
	}

	@Test
	public void multiLanguageListHidesTheTranslateTextForACommandRunOffTheUiThread() throws Exception {
		TableFileWriter writer = new TableFileWriter();
		writer.table("verses").column("System.Int32", "number").column("System.String", "arabic")
				.column("System.String", "persian").row(101, "alhamdu lillah", "praise be to God");
		String pages = "<pages><multiLanguageList id='verses' caption='Verses' datasource='$verses'"
				+ " displayFieldMain='mainField' displayFieldTranslate='translateField' rowValueField='number'"
				+ " directionMainField='mainDirection' directionTranslateField='mainDirection'/></pages>";
		String globals = dataVar("$verses") + var("mainField", "arabic") + var("translateField", "persian")
				+ var("mainDirection", "rtl") + var("$done");
		String states = "<showPage stateId='0' pageId='verses'><doCommand>" + select("verses", "$verses")
				+ "</doCommand><onCommands>" + command(2, pageCommand("listviewHideTranslateText", "")
						+ "<set variable='$done' value='yes'/>") + "</onCommands></showPage>";
		PageService service = new PageService(pages, workflow(globals, states), tables(writer));
		service.show();

		final ExirMultiLanguageListPage page = (ExirMultiLanguageListPage) open(ExirMultiLanguageListPage.class);
		// Idling first lets the page finish building its list before the command is sent.
		shadowOf(Looper.getMainLooper()).idle();
		// a command the script runs from another thread, as its signals and downloads do
		Thread commandThread = new Thread(new Runnable() {
			public void run() {
				page.getPage().sendCommand(2);
			}
		});
		// join waits for the command thread to finish; the idle that follows lets any work it
		// posted to the main thread run before the checks.
		commandThread.start();
		commandThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		// $done is set after the hide, so its value shows that the whole command ran.
		assertEquals("yes", service.value("$done"));
		assertFalse(((HighlightListAdapter) ((ListView) page.findViewById(ViewIds.list)).getAdapter()).showTranslateText);
	}
}
