package bookmap;

import static exir.pageManager.PageService.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import bookmap.map.MapCanvas;
import bookmap.map.MapCommand;
import bookmap.map.MapView2;
import bookmap.model.MapIconStore;
import bookmap.model.MapModel;
import bookmap.model.MapObject;
import bookmap.pages.AllGroupsEditPage;
import bookmap.pages.AndroidSResultPage;
import bookmap.pages.AndroidSearchPage;
import bookmap.pages.GroupsListPage;
import bookmap.pages.MapViewerPage;
import bookmap.pages.PointInfoPage;
import bookmap.pages.PointsListPage;
import bookmap.pages.RouteTypePage;
import com.dalvilia.SamaViewIds;
import exir.data.TableFileWriter;
import exir.pageManager.ExirMapPage;
import exir.pageManager.PageService;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.state.EncodedText;
import sama.framework.store.SqliteStore;

/**
 * The simple offline map (mapPage) and the pages its commands open, from the page tests' small
 * service (PageService): a mapPage over the table "points" (three banks east and south of the map's corner,
 * mb/ps/map.txt), the second of them its default point. The service starts as ContentItem.show()
 * starts one; its MapPageController (made by the workflow) starts ExirMapPage, which is built from
 * that intent. The map draws from its own thread, so the tests wait for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapPagesTest {

	private static final String PAGES = "<pages><mapPage id='map' caption='Map' groupData='$points'"
			+ " groupIcon='map/ball.png' groupTitle='$group' defaultPointId='$def' detailPointId='$pid'"
			+ " detailSignalName='detail' layersSignalName='layers'/></pages>";

	private static final String WORKFLOW = "<workflow><globalVars>"
			+ "<var name='$points' type='4'/><var name='$group' value='Banks'/><var name='$def' value='2'/>"
			+ "<var name='$pid'/><var name='$detail'/><var name='$layers'/></globalVars><workflowActions>"
			+ "<showPage stateId='0' pageId='map'>"
			+ "<doCommand><dataSourceSelect fromDataSourceName='points' toDataSourceName='$points'/></doCommand>"
			+ "<onSignals><signal name='detail'><doCommand><set variable='$detail' value='yes'/></doCommand></signal>"
			+ "<signal name='layers'><doCommand><set variable='$layers' value='yes'/></doCommand></signal>"
			+ "</onSignals></showPage></workflowActions></workflow>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private PageService service;
	private ActivityController<ExirMapPage> mapController;
	private ExirMapPage map;

	@Before
	public void openMap() throws Exception {
		// what the launcher does before any service opens; the map's settings and groups are read
		// afresh for this test's application
		PageService.startApp();
		AppViewer.appContext = RuntimeEnvironment.getApplication();
		clearStatic(MapModel.class, "instance");
		clearStatic(SqliteStore.class, "instance");

		File tables = folder.newFile("d1.x");
		TableFileWriter writer = new TableFileWriter();
		writer.table("points").column("System.String", "Title")
				.column("System.String", "MapPointId").column("System.String", "x").column("System.String", "y")
				.column("System.String", "Phone").column("System.String", "Website")
				.column("System.String", "Description")
				.row("Bank A", "1", "59.54", "36.36", "051-1", "", "North branch")
				.row("Bank B", "2", "59.58", "36.32", "051-2", "", "Main branch")
				.row("Clinic C", "3", "59.62", "36.28", "051-3", "", "Night clinic");
		writer.writeTables(tables);
		service = new PageService(PAGES, WORKFLOW, tables);
		service.show();

		mapController = Robolectric.buildActivity(ExirMapPage.class, nextStarted(ExirMapPage.class)).setup();
		map = mapController.get();
	}

	@After
	public void closeMap() {
		map.showNextItem();
	}

	private static void clearStatic(Class type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	private MapView2 view() throws Exception {
		Field field = MapViewerPage.class.getDeclaredField("mapView");
		field.setAccessible(true);
		return (MapView2) field.get(map);
	}

	/** Waits (up to 5 s) for the map's thread, running the main looper meanwhile. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The point in this row of the table: about 128, 256 and 384 map units both ways. */
	private static MapObject point(int row) {
		return MapModel.getInstance().objects.get(row);
	}

	/** Waits until the map's thread has centred the point and shows it selected. */
	private void waitUntilCentredOn(final int row) throws Exception {
		final MapView2 view = view();
		final MapObject point = point(row);
		waitFor(() -> view.centerX == point.endpoint.position.x && view.centerY == point.endpoint.position.y
				&& view.getSelected() == point && view.selectionPending);
	}

	/** What the map's canvas shows. */
	private Bitmap screen() throws Exception {
		View canvas = ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(canvas instanceof MapCanvas);
		Bitmap shot = Bitmap.createBitmap(view().viewWidth, view().viewHeight, Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(shot));
		return shot;
	}

	/** The screen pixel of a place at level 1 (scale 0.5), dx/dy map units from the given point. */
	private int pixel(Bitmap screen, MapObject point, int dx, int dy) throws Exception {
		MapView2 view = view();
		return screen.getPixel(view.viewWidth / 2 + (point.endpoint.position.x + dx - view.centerX) / 2,
				view.viewHeight / 2 + (point.endpoint.position.y + dy - view.centerY) / 2);
	}

	private static void touch(ExirMapPage page, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		page.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static Vector find(View view, Class type, Vector found) {
		if (type.isInstance(view)) {
			found.addElement(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	@Test
	public void mapOpensCentredOnTheDefaultPointWithItsIcons() throws Exception {
		waitUntilCentredOn(1);
		assertEquals(3, MapModel.getInstance().objects.size);

		// the nearest point's details are shown; the other banks keep their icons (the group image)
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Bank B", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		Bitmap screen = screen();
		// icon of Bank A: 12 px square with its bottom centre on the point
		assertEquals(0xFFD03030, pixel(screen, point(0), 0, -12));
		// an empty part of the map shows its level-1 tile
		assertEquals(0xFFE6E0C8, pixel(screen, point(1), 64, 64));
	}

	@Test
	public void dragMovesTheMapAndTheScrollBarZooms() throws Exception {
		waitUntilCentredOn(1);
		final MapView2 view = view();

		// 100 px to the left at scale 0.5 moves the centre 200 units east
		final int x = view.centerX;
		final int y = view.centerY;
		touch(map, MotionEvent.ACTION_DOWN, 250, 300);
		touch(map, MotionEvent.ACTION_UP, 150, 300);
		waitFor(() -> view.centerX == x + 200 && view.centerY == y);

		// top half of the scroll bar zooms in, bottom half out
		touch(map, MotionEvent.ACTION_DOWN, 5, 5);
		touch(map, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(2, view.zoomLevel);
		assertEquals(0xFFD8E8D0, screen().getPixel(view.viewWidth / 2 - 40, view.viewHeight / 2 + 60));

		touch(map, MotionEvent.ACTION_DOWN, 5, 80);
		touch(map, MotionEvent.ACTION_UP, 5, 80);
		assertEquals(1, view.zoomLevel);
	}

	@Test
	public void detailsCommandSetsThePointAndRaisesItsSignal() throws Exception {
		waitUntilCentredOn(1);
		RoboMenu menu = new RoboMenu(map);
		map.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(7));
		assertNotNull(menu.findItem(4));

		assertTrue(shadowOf(map).clickMenuItem(7));
		assertEquals("2", service.value("$pid"));
		assertEquals("yes", service.value("$detail"));
	}

	@Test
	public void layersCommandRaisesItsSignalAndLeavesTheMap() throws Exception {
		waitUntilCentredOn(1);
		assertTrue(shadowOf(map).clickMenuItem(4));
		assertEquals("yes", service.value("$layers"));
		assertTrue(map.isFinishing());
	}

	@Test
	public void groupEditorHidesAGroupsIcons() throws Exception {
		waitUntilCentredOn(1);
		map.onMenuItemChosen(new EncodedText(MapCommand.EDIT_GROUPS, ""));
		Intent opened = nextStarted(AllGroupsEditPage.class);
		mapController.pause();
		AllGroupsEditPage editor = Robolectric.buildActivity(AllGroupsEditPage.class, opened).setup().get();

		// one spinner, for the group of the page; its second choice hides it at every level
		Vector spinners = find(editor.findViewById(android.R.id.content), Spinner.class, new Vector());
		assertEquals(1, spinners.size());
		((Spinner) spinners.elementAt(0)).setSelection(1);
		editor.onMenuItemChosen(new EncodedText(1, ""));
		nextStarted(ExirMapPage.class);
		mapController.resume();

		MapIconStore icons = MapIconStore.getInstance();
		assertEquals("1,2,3", icons.getIcon("Banks").filter);
		assertTrue(!icons.isVisible(icons.getIcon("Banks").id, 1));
		final MapView2 view = view();
		waitFor(() -> view.getSelected() == null);
		assertEquals(0xFFE6E0C8, pixel(screen(), point(0), 0, -12));

		// the choice is stored: read again, the group stays hidden
		clearStatic(MapModel.class, "instance");
		assertEquals("1,2,3", MapIconStore.getInstance().getIcon("Banks").filter);
	}

	@Test
	public void pointSearchFindsAPointByLabelAndCentresIt() throws Exception {
		waitUntilCentredOn(1);
		map.onMenuItemChosen(new EncodedText(MapCommand.SEARCH, ""));
		mapController.pause();
		AndroidSearchPage search = Robolectric.buildActivity(AndroidSearchPage.class,
				nextStarted(AndroidSearchPage.class)).setup().get();
		((EditText) find(search.findViewById(android.R.id.content), EditText.class, new Vector()).elementAt(0))
				.setText("Clin");
		search.onMenuItemChosen(new EncodedText(1, ""));

		AndroidSResultPage results = Robolectric.buildActivity(AndroidSResultPage.class,
				nextStarted(AndroidSResultPage.class)).setup().get();
		ListView list = (ListView) results.findViewById(SamaViewIds.list_view);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(results.isFinishing());
		assertTrue(search.isFinishing());

		mapController.resume();
		waitUntilCentredOn(2);
	}

	@Test
	public void pointInfoDetailCommandShowsThePointsDetail() throws Exception {
		waitUntilCentredOn(1);
		point(1).info.detail = "Open until 14";
		map.onMenuItemChosen(new EncodedText(MapCommand.POINT_INFO, ""));
		mapController.pause();
		PointInfoPage info = Robolectric.buildActivity(PointInfoPage.class, nextStarted(PointInfoPage.class))
				.setup().get();
		RoboMenu menu = new RoboMenu(info);
		info.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(2));
		info.onMenuItemChosen(new EncodedText(2, ""));
		assertEquals("Open until 14", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}

	/** Taps the row of a list page, which runs the page's select command. */
	private static void tap(Class page, int row) {
		ListView list = (ListView) ((Portlet) Robolectric.buildActivity(page, nextStarted(page)).setup().get())
				.findViewById(SamaViewIds.list_view);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void groupsListOpensAGroupsPointsAndTheFirstShowsOnTheMap() throws Exception {
		waitUntilCentredOn(1);
		map.onMenuItemChosen(new EncodedText(MapCommand.GROUPS, ""));
		mapController.pause();
		tap(GroupsListPage.class, 0);
		tap(PointsListPage.class, 0);
		nextStarted(ExirMapPage.class);
		mapController.resume();
		waitUntilCentredOn(0);
	}

	@Test
	public void routeTypePageDrawsARouteBetweenTwoChosenPoints() throws Exception {
		waitUntilCentredOn(1);
		map.onMenuItemChosen(new EncodedText(MapCommand.ROUTE, ""));
		mapController.pause();
		RouteTypePage route = Robolectric.buildActivity(RouteTypePage.class, nextStarted(RouteTypePage.class))
				.setup().get();
		Vector spinners = find(route.findViewById(android.R.id.content), Spinner.class, new Vector());
		assertEquals(2, spinners.size());
		// source: the second point; destination: the third, which the map then shows
		((Spinner) spinners.elementAt(0)).setSelection(1);
		((Spinner) spinners.elementAt(1)).setSelection(2);
		route.onMenuItemChosen(new EncodedText(2, ""));
		nextStarted(ExirMapPage.class);
		mapController.resume();

		waitUntilCentredOn(2);
		// a quarter of the way from the second point to the third lies on the route, in the colour
		// of its route type, once the route's thread has found it
		final int routeColor = MapModel.getInstance().routeColors.colorAt(2);
		waitFor(() -> pixel(screen(), point(1), 32, 32) == routeColor);
	}
}
