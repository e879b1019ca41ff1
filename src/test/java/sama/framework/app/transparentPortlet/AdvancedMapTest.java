/*
 * Robolectric tests of the advanced offline map page, opened through PageService from inline page
 * and workflow XML plus a table file of three map points. Before each test, startApp runs and the
 * GPS tracker is enabled. Then showMap writes the table and shows the workflow, and openMap or
 * nextStarted builds the page activity from the intent that was started. Map setup, tile reading
 * and graph loading run on worker threads, so waitFor polls conditions while idling the main
 * looper. Helpers turn longitude and latitude into engine coordinates and screen pixels so taps
 * land on known grid points. The tests check markers, tiles, routes, the clear command,
 * recreation, gesture cancel, a missing map file and GPS drawing.
 */
package sama.framework.app.transparentPortlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvinor.MapView;
import com.renvinor.cache.DeferredCache;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapComponents;
import com.renvinor.element.Marker;
import com.renvinor.elements.LineElement;
import com.renvinor.projection.MapProjection;
import com.renvinor.render.MapController;
import com.renvinor.rasterlayers.RasterTileLayer;
import com.renvinor.rasterlayers.TileDrawData;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import exir.data.TableFileWriter;
import exir.pageManager.ExirMapAdvancePage;
import exir.pageManager.PageService;
import sama.framework.location.GpsTracker;

/**
 * The advanced offline map (ExirMapAdvancePage, a TransparentMapAdvancePortlet) opened as a
 * workflow opens it: a service whose mapPage has isMapAdvance="true" and names city.mob, with its
 * data rows in a table file; the engine starts the page's intent and the activity is built from
 * it. On this first run the page copies the shipped map file (assets city.mob, zoom-13 tiles) and
 * unzips the shipped routing graph (city.zip, a 3 x 3 street grid). The renderer is the stand-in,
 * so frames are driven by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedMapTest {

	/**
	 * Zoom the page is expected to open at; it is also used by tileX and tileY to find the tile
	 * under the centre.
	 */
	private static final int ZOOM = 13;

	/** The shipped streets: a 3 x 3 grid, 0.01 degrees apart, from 36.30 N 59.55 E. */
	private static final double LAT0 = 36.30;
	private static final double LON0 = 59.55;

	/**
	 * The page binds its markers to $points, their title to $group and the default point to
	 * $default. Command 3 is the one the clear test clicks.
	 */
	private static final String PAGES = "<pages>"
			+ "<mapPage id='map' caption='Map' isMapAdvance='true' mapFileName='city.mob' groupData='$points'"
			+ " groupIcon='pin' groupTitle='$group' defaultPointId='$default'>"
			+ "<generic><commands><command id='3' caption='Clear' position='right'/></commands></generic>"
			+ "</mapPage></pages>";

	/**
	 * $default is 2, so the map should centre on the row whose MapPointId is 2 (59.56, 36.31).
	 * $points is filled by copying the points table in state 0.
	 */
	private static final String WORKFLOW = "<workflow><globalVars>"
			+ "<var name='$points' type='4'/><var name='$group' value='Shops'/><var name='$default' value='2'/>"
			+ "</globalVars><workflowActions><showPage stateId='0' pageId='map'><doCommand>"
			+ "<dataSourceSelect fromDataSourceName='points' toDataSourceName='$points'/>"
			+ "</doCommand></showPage></workflowActions></workflow>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startApp() throws Exception {
		PageService.startApp();
		GpsTracker.getInstance().enabled = true;
	}

	private static int tileX(double lon) {
		// Web Mercator tile column, with 8192 columns at zoom 13. For longitude 59.56 that is
		// 239.56 / 360 * 8192 ≈ 5451.3, which truncates to 5451.
		return (int) ((lon + 180) / 360 * (1 << ZOOM));
	}

	private static int tileY(double lat) {
		double r = Math.toRadians(lat);
		// Web Mercator tile row, counted downward from the north edge, with the cast truncating to
		// the containing row.
		return (int) ((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 << ZOOM));
	}

	/** Opens the map page the way the workflow does. */
	private ExirMapAdvancePage openMap() throws Exception {
		showMap(PAGES);
		return (ExirMapAdvancePage) PageService.open(ExirMapAdvancePage.class);
	}

	/** Runs the workflow up to the start of the map page. */
	private void showMap(String pages) throws Exception {
		// The file is created in the per-test temporary folder. TemporaryFolder.newFile throws if
		// the name already exists, so showMap runs at most once per test.
		File tables = folder.newFile("d1.x");
		TableFileWriter writer = new TableFileWriter();
		// Three rows 0.005 degrees apart on a diagonal, with x holding longitude and y latitude as
		// strings. MapPointId 2 matches $default.
		writer.table("points").column("System.String", "Title").column("System.Int32", "MapPointId")
				.column("System.String", "x").column("System.String", "y").column("System.String", "Description")
				.row("Bazaar", Integer.valueOf(1), "59.555", "36.305", "first")
				.row("Library", Integer.valueOf(2), "59.56", "36.31", "second")
				.row("Park", Integer.valueOf(3), "59.565", "36.315", "third");
		writer.writeTables(tables);
		// Runs the workflow, which copies the table into $points and starts the map page's intent.
		// The page activity is built afterwards by openMap or from nextStarted.
		new PageService(pages, WORKFLOW, tables).show();
	}

	interface Condition {
		boolean holds();
	}

	/** Waits for the engine's worker threads, running what they post to the main thread. */
	private static void waitFor(Condition condition) throws Exception {
		// A 20-second limit; the assertion fails the test rather than looping forever when the
		// condition never holds.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(30);
			// Idling after each sleep runs the callbacks that worker threads posted, which the
			// conditions usually depend on.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static MapController camera(ExirMapAdvancePage page) {
		return page.mapView.getMap().renderer.getRenderer();
	}

	private static MapProjection projection(ExirMapAdvancePage page) {
		return page.mapView.getLayers().getBaseLayer().getProjection();
	}

	/** The internal (engine) position of a longitude and latitude. */
	private static GeoPoint internal(ExirMapAdvancePage page, double lon, double lat) {
		GeoPoint p = projection(page).projectForward(lon, lat);
		// Forward projection followed by mapToScreen gives the engine's internal coordinates, the
		// same space as the camera focus and marker positions.
		return projection(page).mapToScreen(p.x, p.y);
	}

	/** A tap where a longitude and latitude show on the screen (north up, looking straight down). */
	private static void tap(ExirMapAdvancePage page, double lon, double lat) {
		GeoPoint point = internal(page, lon, lat);
		GeoPoint focus = camera(page).getFocusPos();
		// The projected world spans 1,000,000 units across 256 * 2^zoom pixels. At zoom 13 that is
		// 1e6 / 2,097,152 ≈ 0.477 units per pixel.
		double unitsPerPixel = 1000000.0 / (256 * Math.pow(2, camera(page).getZoom()));
		MapView view = page.mapView;
		float x = (float) (view.getWidth() / 2.0 + (point.x - focus.x) / unitsPerPixel);
		// Screen y grows downward while internal y grows northward, hence the minus sign.
		float y = (float) (view.getHeight() / 2.0 - (point.y - focus.y) / unitsPerPixel);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// DOWN and UP at the same point 50 ms apart form a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static GeoPoint lonLat(ExirMapAdvancePage page, GeoPoint projected) {
		return projection(page).projectInverse(projected.x, projected.y);
	}

	private static DeferredCache markerLayer(ExirMapAdvancePage page) {
		// Takes the first DeferredCache among the layers as the marker layer and returns null when
		// there is none.
		for (Iterator i = page.mapView.getLayers().getAllLayers().iterator(); i.hasNext();) {
			Object layer = i.next();
			if (layer instanceof DeferredCache) {
				return (DeferredCache) layer;
			}
		}
		return null;
	}

	/** Id of a tile in the engine's quadtree numbering (root 0, child parent * 4 + quadrant + 1). */
	private static long quadtreeId(int x, int y, int level) {
		long id = 0;
		// Walks from the top level down, taking one bit of x and one of y per level. Quadrants run
		// 0 top-left, 1 top-right, 2 bottom-right and 3 bottom-left. For example, x = 1, y = 1 at
		// level 1 gives quadrant 2 and id 0 * 4 + 2 + 1 = 3.
		for (int l = level - 1; l >= 0; l--) {
			int right = (x >> l) & 1;
			int down = (y >> l) & 1;
			int quadrant = down == 0 ? right : 3 - right;
			id = id * 4 + quadrant + 1;
		}
		return id;
	}

	private static boolean near(double expected, double actual) {
		// A tolerance of 1e-6 degrees covers rounding when positions are taken back through the
		// projection.
		return Math.abs(expected - actual) < 1e-6;
	}

	private ExirMapAdvancePage routeAcrossTheGrid() throws Exception {
		final ExirMapAdvancePage page = openMap();
		// Taps are made only once the graph is loaded. The second tap waits for the start marker,
		// so the two taps are taken as start then end.
		waitFor(() -> page.graphLoaded);
		tap(page, LON0, LAT0);
		waitFor(() -> ((TransparentMapAdvancePortlet) page).startMarker.isVisible());
		tap(page, LON0 + 0.02, LAT0 + 0.02);
		waitFor(() -> ((TransparentMapAdvancePortlet) page).pinLayer.getElements() != null && !((TransparentMapAdvancePortlet) page).pinLayer.getElements().isEmpty());
		return page;
	}

	@Test
	public void mapOpensOnTheDefaultRowWithTheRowsMarkersAndReadsTheVisibleTiles() throws Exception {
		final ExirMapAdvancePage page = openMap();
		final MapComponents map = page.mapView.getMap();

		// The camera should open at ZOOM, focused on the default row's position in internal
		// coordinates.
		assertEquals(ZOOM, camera(page).getZoom(), 0.001);
		GeoPoint centre = internal(page, 59.56, 36.31);
		assertEquals(centre.x, camera(page).getFocusPos().x, 0.01);
		assertEquals(centre.y, camera(page).getFocusPos().y, 0.01);

		// start and end markers (hidden) and one marker per row, at its longitude and latitude
		final DeferredCache markers = markerLayer(page);
		waitFor(() -> markers.getElements() != null && markers.getElements().size() == 5);
		List found = new ArrayList();
		for (Object element : markers.getElements()) {
			found.add(lonLat(page, ((Marker) element).getPosition()));
		}
		for (double[] row : new double[][] {{59.555, 36.305}, {59.56, 36.31}, {59.565, 36.315}}) {
			boolean hit = false;
			for (Object p : found) {
				hit |= near(row[0], ((GeoPoint) p).x) && near(row[1], ((GeoPoint) p).y);
			}
			assertTrue(row[0] + "," + row[1], hit);
		}
		assertFalse(((TransparentMapAdvancePortlet) page).startMarker.isVisible());
		GeoPoint start = lonLat(page, ((TransparentMapAdvancePortlet) page).startMarker.getPosition());
		// Before any tap, the hidden start marker sits at a fixed position, which the test pins.
		assertTrue(near(59.17, start.x) && near(32.875, start.y));

		// the tile under the centre is read from the file and decoded for drawing
		final RasterTileLayer tiles = (RasterTileLayer) page.mapView.getLayers().getBaseLayer();
		// The cache key is the layer's id offset plus the quadtree id of the zoom-13 tile
		// containing the default row.
		final long key = tiles.getTileIdOffset() + quadtreeId(tileX(59.56), tileY(36.31), ZOOM);
		waitFor(() -> map.cache.get(key) != 0);
		assertNotNull(map.bitmapStore.get(key));
		assertFalse(tiles.getVisibleTiles().isEmpty());
	}

	@Test
	public void eachVisibleTileIsDrawnOnce() throws Exception {
		final ExirMapAdvancePage page = openMap();
		final RasterTileLayer tiles = (RasterTileLayer) page.mapView.getLayers().getBaseLayer();
		waitFor(() -> !tiles.getVisibleTiles().isEmpty());

		Set drawn = new HashSet();
		for (Object item : tiles.getVisibleTiles()) {
			TileDrawData tile = (TileDrawData) item;
			// Tiles are keyed by their bounds. Set.add returns false on a repeat, so a tile listed
			// twice fails the test.
			assertTrue(drawn.add(tile.minX + "," + tile.minY + "," + tile.maxX + "," + tile.maxY));
		}
	}

	@Test
	public void twoTapsSetStartAndEndAndTheRouteFollowsTheGraph() throws Exception {
		final ExirMapAdvancePage page = openMap();
		waitFor(() -> page.graphLoaded);

		// A tap on the south-west grid corner should place the start marker there, within 1e-4
		// degrees.
		tap(page, LON0, LAT0);
		waitFor(() -> ((TransparentMapAdvancePortlet) page).startMarker.isVisible());
		GeoPoint start = lonLat(page, ((TransparentMapAdvancePortlet) page).startMarker.getPosition());
		assertEquals(LON0, start.x, 1e-4);
		assertEquals(LAT0, start.y, 1e-4);

		tap(page, LON0 + 0.02, LAT0 + 0.02);
		waitFor(() -> ((TransparentMapAdvancePortlet) page).pinLayer.getElements() != null && !((TransparentMapAdvancePortlet) page).pinLayer.getElements().isEmpty());
		assertTrue(((TransparentMapAdvancePortlet) page).endMarker.isVisible());
		GeoPoint end = lonLat(page, ((TransparentMapAdvancePortlet) page).endMarker.getPosition());
		assertEquals(LON0 + 0.02, end.x, 1e-4);
		assertEquals(LAT0 + 0.02, end.y, 1e-4);

		// two 0.01-degree blocks north and two east: about 4 km
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("این مسیر 4.0کیلومتر"));
		LineElement route = (LineElement) ((TransparentMapAdvancePortlet) page).pinLayer.getElements().get(0);
		// The route line begins and ends exactly at the two markers' internal positions.
		assertEquals(((TransparentMapAdvancePortlet) page).startMarker.getPosition(), route.getPoints().get(0));
		assertEquals(((TransparentMapAdvancePortlet) page).endMarker.getPosition(), route.getPoints().get(route.getPoints().size() - 1));
		// The point after the start is the graph node at the south-west corner, where the start
		// tap landed.
		GeoPoint corner = lonLat(page, route.getPoints().get(1));
		assertEquals(LON0, corner.x, 1e-4);
		assertEquals(LAT0, corner.y, 1e-4);
	}

	@Test
	public void afterARotationTwoTapsStillGiveTheRoute() throws Exception {
		showMap(PAGES);
		// The controller is built from the intent the workflow started, so recreate() can rebuild
		// the same page.
		ActivityController controller = Robolectric.buildActivity(ExirMapAdvancePage.class,
				PageService.nextStarted(ExirMapAdvancePage.class)).setup();
		waitFor(() -> ((ExirMapAdvancePage) controller.get()).graphLoaded);
		// recreate() runs a configuration change. The new instance must load its graph again
		// before the taps can produce a route.
		controller.recreate();
		final ExirMapAdvancePage page = (ExirMapAdvancePage) controller.get();
		waitFor(() -> page.graphLoaded);

		tap(page, LON0, LAT0);
		waitFor(() -> ((TransparentMapAdvancePortlet) page).startMarker.isVisible());
		tap(page, LON0 + 0.02, LAT0 + 0.02);
		waitFor(() -> ((TransparentMapAdvancePortlet) page).pinLayer.getElements() != null && !((TransparentMapAdvancePortlet) page).pinLayer.getElements().isEmpty());
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("این مسیر 4.0کیلومتر"));
	}

	/** An event with two fingers down, 100 px apart. */
	private static MotionEvent twoFingers(long downTime, int action, float x, float y) {
		// Pointer 0 keeps the default id 0 and pointer 1 gets id 1. The second pointer is placed
		// 100 px to the right on the same row.
		MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		ids[1].id = 1;
		at[0].x = x;
		at[0].y = y;
		at[1].x = x + 100;
		at[1].y = y;
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void aTapAfterTheSystemCancelsATwoFingerGestureSetsTheStart() throws Exception {
		final ExirMapAdvancePage page = openMap();
		waitFor(() -> page.graphLoaded);
		MapView view = page.mapView;
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A pause before the second finger goes down, then another before the cancel, lets the
		// worker threads see the gesture in stages.
		Thread.sleep(150);
		view.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_2_DOWN, x, y));
		// the click thread hands the two-finger gesture to the map
		Thread.sleep(500);
		// ACTION_CANCEL ends the two-finger gesture as the system would. The following single tap
		// must still set the start marker.
		view.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_CANCEL, x, y));

		tap(page, LON0, LAT0);
		waitFor(() -> ((TransparentMapAdvancePortlet) page).startMarker.isVisible());
	}

	@Test
	public void clearCommandRemovesTheRouteAndKeepsTheRowsMarkers() throws Exception {
		final ExirMapAdvancePage page = routeAcrossTheGrid();

		// Clicks the Clear command declared with id 3 in PAGES; clickMenuItem returns true only
		// when such an item exists.
		assertTrue(shadowOf(page).clickMenuItem(3));
		waitFor(() -> ((TransparentMapAdvancePortlet) page).pinLayer.getElements().isEmpty());
		assertFalse(((TransparentMapAdvancePortlet) page).startMarker.isVisible());
		assertFalse(((TransparentMapAdvancePortlet) page).endMarker.isVisible());
		final DeferredCache markers = markerLayer(page);
		// After clearing, the marker layer should again hold all five elements: the three rows
		// plus the hidden start and end markers.
		waitFor(() -> markers.getElements() != null && markers.getElements().size() == 5);
	}

	@Test
	public void aMapThatIsNotShippedIsReportedAndThePageCloses() throws Exception {
		// Names a map file that is not among the assets, so preparing the map data fails.
		showMap(PAGES.replace("city.mob", "town.mob"));
		// created only: Android runs no onStart for a page that finished in onCreate
		ExirMapAdvancePage page = (ExirMapAdvancePage) Robolectric
				.buildActivity(ExirMapAdvancePage.class, PageService.nextStarted(ExirMapAdvancePage.class)).create().get();
		assertTrue(page.isFinishing());
		assertEquals("map data could not be prepared", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gpsFixMovesThePositionMarkerDrawnOnEachFrame() throws Exception {
		final ExirMapAdvancePage page = openMap();
		Location fix = new Location("gps");
		fix.setLatitude(36.312);
		fix.setLongitude(59.561);
		fix.setAccuracy(10);
		fix.setTime(System.currentTimeMillis());
		// The fix is delivered to listeners registered with the location manager, and idling runs
		// the resulting callbacks.
		shadowOf((LocationManager) page.getSystemService("location")).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		final List moves = new ArrayList();
		// The proxy records only glTranslatef's x and y. Every other GL call does nothing and
		// returns null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] {GL10.class},
				(proxy, method, args) -> {
					if (method.getName().equals("glTranslatef")) {
						moves.add(new float[] {(Float) args[0], (Float) args[1]});
					}
					return null;
				});
		// One frame is drawn by hand. Exactly one translation is expected, at the fix's internal
		// position within 0.1 units.
		camera(page).onDrawFrame(gl);

		assertEquals(1, moves.size());
		GeoPoint expected = internal(page, 59.561, 36.312);
		assertEquals(expected.x, ((float[]) moves.get(0))[0], 0.1);
		assertEquals(expected.y, ((float[]) moves.get(0))[1], 0.1);
	}
}
