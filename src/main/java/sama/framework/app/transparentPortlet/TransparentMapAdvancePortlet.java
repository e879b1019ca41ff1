package sama.framework.app.transparentPortlet;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.graphhopper.GHResponse;
import com.graphhopper.GraphHopper;
import com.graphhopper.util.PointList;
import com.renvinor.MapView;
import com.renvinor.style.k;
import com.renvinor.i.m;
import com.renvinor.i.q;
import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import sama.framework.app.AppConfig;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;
import sama.framework.d.download.Unzipper;
import sama.framework.location.GpsTracker;
import sama.framework.map.LocationMarker;
import sama.framework.map.MapOverlay;
import sama.framework.map.db.DbTileLayer;
import sama.framework.map.route.RouteSelectionListener;
import sama.framework.state.EncodedText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Offline map screen. It copies a map database and a zipped routing graph out of the assets, shows
 * start and end markers, and hands route requests to a RouteTask.
 */
public abstract class TransparentMapAdvancePortlet extends TransparentPortlet implements RouteSelectionListener {
  /**
   * Static paths are shared by all instances and rewritten on every init call.
   */
  private static String mapFileName = "";
  private static String baseDir = "";
  private static String graphName = "";

  // identifiers for different selectable actions
  private static int ACTION_NONE = 0;

  private static int ACTION_SHOW_START = 1;

  private static int ACTION_SHOW_END = 2;

  private static int ACTION_CLEAR_ROUTE = 3;

  private static int ACTION_EXIT = 4;

  private static int ACTION_IDLE = 5;

  private static int ACTION_ZOOM_IN = 6;

  private static int ACTION_ZOOM_OUT = 7;

  private static int ACTION_LOCATE = 8;

  private LocationListener locationListener;

  // layers
  private com.renvinor.c.a_2 routeLayer;

  com.renvinor.c.b_2 pinLayer;

  // markers
  com.renvinor.e.h startMarker;
  com.renvinor.e.h endMarker;

  // used by asset unzipper
  private String baseName;
  private String zipName;

  private boolean dataReady;

  private q lowerBound;

  private q upperBound;

  private DisplayMetrics displayMetrics;

  public MapView mapView;

  protected GraphHopper graphHopper;

  // route state
  protected boolean graphLoaded;
  protected boolean routingInProgress;
  protected boolean inRouteMode;

  private Context context;

  public boolean debug = false;

  public TransparentMapAdvancePortlet() {
    super('\0');
  }

  /**
   * A null style falls back to the theme's default marker image. x goes second and y first to the
   * projection call, the same order centerMap uses for lon and lat.
   */
  private com.renvinor.e.h createMarker(final double x, final double y, final String text, final String description, final k _style) {
    final k style = _style == null
        ? ((com.renvinor.b.c_2) new com.renvinor.b.c_2()
            .a(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapOlMarkerImage, BitmapLoader.assets)).a().a(-1)).b()
        : _style;
    final com.renvinor.d.f label = new com.renvinor.d.f(text, description);
    final q loc = this.mapView.d().a().h().a(y, x);
    return new com.renvinor.e.h(loc, label, style);
  }

  private void initMap() {
    // The result is only logged; setup continues either way.
    if (MapView.a("YOUR_RENVINOR_LICENSE_KEY", this.getApplicationContext())) {
      com.renvinor.q.a_2.b("license ok");
    } else {
      com.renvinor.q.a_2.a("license not accepted");
    }
    // Non-null after a configuration change, holding what onRetainNonConfigurationInstance
    // returned. In that case only the overlay and the listener are reattached, and layers and
    // markers are not rebuilt.
    final com.renvinor.i.b_2 retainedComponents = (com.renvinor.i.b_2) this.getLastNonConfigurationInstance();
    displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

    // setup listener that passes updates to activity
    final RouteListenerAdapter selectionListener = new RouteListenerAdapter(this, this);

    if (retainedComponents != null) {
      this.mapView.a(retainedComponents);
      ((MapOverlay) mapView.e().z()).setup(this, mapView);
      mapView.e().a(selectionListener);
    } else {
      mapView.a(new com.renvinor.i.b_2());

      mapView.e().a(selectionListener);

      // The graph loads in a background task; onRouteSelected refuses to route while graphLoaded
      // is false.
      final String fileStr = baseDir + baseName;
      com.renvinor.q.a_2.c("loading graph (" + fileStr + ") ... ");
      new GraphLoadTask(this, fileStr).execute(new Void[0]);

      // initialize map view bounds from the bounds stored in the map database
      final String bbStr = (String) loadGraph().getDatabase().getMetadata().get("bounds");
      if (bbStr != null) {

        final String[] coords = bbStr.split(",");

        lowerBound = mapView.d().b().a(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
        upperBound = mapView.d().b().a(Double.parseDouble(coords[2]), Double.parseDouble(coords[3]));
        mapView.a(new m(lowerBound.a, upperBound.b, upperBound.a, lowerBound.b));
      }

      final DisplayMetrics metrics = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      final float dpi = metrics.densityDpi;

      // Negative base-2 log of dpi/240: 240 dpi gives 0, 480 gives -1 and 120 gives +1. Half of
      // the result is applied, so 480 dpi gives -0.5.
      final float zoomAdjustmetnt = (float) -(Math.log(dpi / 240.0f) / Math.log(2.0));
      com.renvinor.q.a_2.c("adjust DPI = " + dpi + " as zoom adjustment = " + zoomAdjustmetnt);
      mapView.e().a(zoomAdjustmetnt / 2.0f);

      // Initial center, using the same coordinate pair as the end marker below.
      mapView.a(mapView.d().a().h().a(59.225, 32.875));

      pinLayer = new com.renvinor.c.b_2(new com.renvinor.p.b_2());
      mapView.d().a(pinLayer);

      startMarker = this.createMarker(59.17, 32.875, "\u0634\u0631\u0648\u0639", "\u0646\u0642\u0637\u0647 \u0634\u0631\u0648\u0639",
          ((com.renvinor.b.c_2) new com.renvinor.b.c_2()
              .a(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapStartImage, BitmapLoader.assets)).a().a(-1)).b());
      endMarker = this.createMarker(59.225, 32.875, "\u067e\u0627\u06cc\u0627\u0646",
          "\u0646\u0642\u0637\u0647 \u067e\u0627\u06cc\u0627\u0646",
          ((com.renvinor.b.c_2) new com.renvinor.b.c_2()
              .a(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapStopImage, BitmapLoader.assets)).a().a(-1)).b());

      routeLayer = new com.renvinor.c.a_2(mapView.d().a().h());
      mapView.d().a(routeLayer);

      // Both markers live on the route layer; clearRoute adds them back after emptying it.
      routeLayer.b(startMarker);
      routeLayer.b(endMarker);

      mapView.f();
      mapView.h();
      mapView.g();
      mapView.e().b();
      mapView.e().r();
      mapView.e().p();
      mapView.e().E();
      mapView.e().t();
      mapView.e().v();
      mapView.e().e();
      mapView.e().g();
      mapView.e().a(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapSkyImage, BitmapLoader.assets));
      mapView.e().i();
      mapView.e().b(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapBackgroundPlaneImage, BitmapLoader.assets));
      mapView.e().m();
      mapView.e().A();
      mapView.e().B();
      mapView.e().C();
    }
  }

  /**
   * Adds the offline tile layer read from the map file.
   */
  private DbTileLayer loadGraph() {
    // Returns null when the map file cannot be opened, so initMap needs the file to exist before
    // it reads the metadata.
    DbTileLayer layer = null;
    try {
      layer = new DbTileLayer(new com.renvinor.p.b_2(), baseDir + mapFileName, this);

      mapView.d().b(layer);
    } catch (final IOException ex) {
      com.renvinor.q.a_2.a(ex.getLocalizedMessage());
      ex.printStackTrace();
    }

    return layer;
  }

  /**
   * The polyline is the start, every response point, then the end, so it holds the point count
   * plus two.
   */
  protected final com.renvinor.e.f buildRoute(final q _start, final q _end, final GHResponse response) {
    final com.renvinor.b.b_2 _routeStyle = new com.renvinor.b.b_2(((com.renvinor.b.d_2) new com.renvinor.b.d_2().a().a(-16776961)).b());

    final com.renvinor.p.a_2 o = this.mapView.d().a().h();
    final int len = response.getPoints().getSize();
    final List loc = new ArrayList<>(len + 2);
    final PointList points = response.getPoints();
    loc.add(_start);
    for (int i = 0; i < len; i++) {

      loc.add(o.a(points.getLongitude(i), points.getLatitude(i)));
    }
    loc.add(_end);

    // Distance is divided by 1000 with one decimal kept by truncation, so 12345 gives 12.3. Time
    // is divided by 60 without rounding.
    final String displayTxt = (int) (response.getDistance() / 100.0) / 10.0f
        + "\u06a9\u06cc\u0644\u0648\u0645\u062a\u0631, \u0632\u0645\u0627\u0646:" + response.getTime() / 60.0f
        + "\u062f\u0642\u06cc\u0642\u0647";
    return new com.renvinor.e.f(loc, new com.renvinor.d.f("\u0645\u0633\u06cc\u0631", displayTxt), _routeStyle);
  }

  public final void centerMap(final double lon, final double lat) {
    mapView.a(mapView.d().a().h().a(lat, lon));
  }

  @Override
  public final void onRouteSelected(final double from_lon, final double from_lat, final double to_lon, final double to_lat) {

    com.renvinor.q.a_2.c("calculating path " + from_lon + "," + from_lat + " to " + to_lon + "," + to_lat);

    // Only a log line and a toast until the graph task has set graphLoaded.
    if (!graphLoaded) {
      com.renvinor.q.a_2.a("graph not loaded yet");
      Toast.makeText(this.getApplicationContext(), "graph not loaded yet, cannot route", Toast.LENGTH_LONG).show();
    } else {
      final com.renvinor.p.a_2 o = this.mapView.d().a().h();
      // The end marker moves right away, while the route itself is left to RouteTask.
      endMarker.b(o.a(to_lat, to_lon));
      new RouteTask(this, from_lon, from_lat, to_lon, to_lat).execute(new Void[0]);
    }
  }

  public final void addMarker(final double lon, final double lat, final String title, final String description) {
    // A null style gives the theme's default marker.
    final com.renvinor.e.h addedMarker = this.createMarker(lon, lat, title, description, null);
    routeLayer.b(addedMarker);

  }

  // copies the map database and the zipped graph out of the assets on first run, then sets up the map
  public final void init(final Context pContext, final String pMapFileName) {
    // All files go under the app's private data directory, built from the package name.
    baseDir = "/data/data/" + pContext.getPackageName() + "/";
    mapFileName = pMapFileName;
    graphName = pMapFileName;
    // For example, "city.mob" gives base "city" and zip "city.zip". The extracted folder
    // baseDir+baseName marks extraction as done.
    baseName = pMapFileName.replace(".mob", "");
    zipName = baseName + ".zip";
    this.context = pContext;
    // The database is copied only when it is missing, and a copy failure is only logged.
    if (!SamaUtils.fileExists(this.context, baseDir + mapFileName)) {
      try {
        SamaUtils.copyAssetToFile(BitmapLoader.assets, graphName, baseDir + mapFileName);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // initMap runs only after a successful copy and unzip. If either throws, dataReady stays false
    // and the map is not set up.
    if (!SamaUtils.isDirectory(baseDir + baseName)) {
      this.dataReady = false;
      try {
        SamaUtils.copyAssetToFile(BitmapLoader.assets, zipName, baseDir + zipName);
        new Unzipper(new NoopIntListener(this)).unzip(baseDir + zipName, baseDir);
        this.dataReady = true;
        initMap();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else {
      this.dataReady = true;
      initMap();
    }
  }

  @Override
  public final void onStartSelected(final q start) {
    // Clears the pins and hides the end marker before showing the new start.
    pinLayer.a();
    endMarker.a(false);
    startMarker.b(start);
    startMarker.a(true);
  }

  @Override
  public void onMenuItemChosen(final EncodedText e) {
    int action = -1;
    // Parsed as mapView != null || (enabled && e != null). With mapView set and e null, action
    // stays -1.
    if (this.mapView != null || AppConfig.enabled && e != null) {
      if (e != null && AppConfig.enabled) {
        action = e.getCode();
      }

      // Zoom codes have no effect here. Exit finishes only when canFinish and AppConfig.enabled
      // both hold.
      if (action != ACTION_NONE) {
        if (action == ACTION_CLEAR_ROUTE) {
          routeLayer.a();
        } else if (action != ACTION_ZOOM_IN && action != ACTION_ZOOM_OUT) {
          if (action == ACTION_EXIT) {
            if (this.canFinish() && AppConfig.enabled) {
              this.finish();
            }
          } else if (action != ACTION_IDLE) {
          }
        }
      }
    }
  }

  @Override
  public final void onEndSelected(final q end) {
    endMarker.b(end);
    endMarker.a(true);
  }

  public abstract boolean canFinish();

  /**
   * Must be called before init, because initMap and loadGraph both use mapView.
   */
  public final void initMapView() {
    this.setContentView(ResourceIds.map_layout);
    this.mapView = (MapView) this.findViewById(SamaViewIds.map_view);
  }

  public final void clearRoute() {
    routeLayer.a();
    routeLayer.b(startMarker);
    routeLayer.b(endMarker);
    startMarker.a(false);
    endMarker.a(false);
    pinLayer.a();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * The returned object comes back through getLastNonConfigurationInstance in initMap, which then
   * skips the full rebuild.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    com.renvinor.q.a_2.c("onRetainNonConfigurationInstance");
    return mapView.a();
  }

  /**
   * GPS updates every 1000 ms with no minimum distance. The listener is removed in onStop under
   * the same enabled check.
   */
  @Override
  protected void onStart() {
    super.onStart();
    this.mapView.b();
    if (GpsTracker.getInstance().enabled) {
      final LocationMarker locMarker = new LocationMarker();
      final com.renvinor.p.a_2 proj = this.mapView.d().a().h();

      this.locationListener = new GpsLocationListener(this, locMarker, proj);
      ((LocationManager) this.getSystemService("location")).requestLocationUpdates("gps", 1000L, 0.0F, this.locationListener);
    }
  }

  @Override
  protected void onStop() {
    if (GpsTracker.getInstance().enabled) {
      ((LocationManager) this.getSystemService("location")).removeUpdates(this.locationListener);
    }
    super.onStop();

    this.mapView.c();
  }
}
