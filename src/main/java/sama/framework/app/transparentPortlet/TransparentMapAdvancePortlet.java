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
import com.renvinor.cache.DeferredCache;
import com.renvinor.cache.LoadingCache;
import com.renvinor.core.Bounds;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapComponents;
import com.renvinor.element.Marker;
import com.renvinor.elements.LineElement;
import com.renvinor.log.DebugLog;
import com.renvinor.projection.DefaultProjection;
import com.renvinor.projection.MapProjection;
import com.renvinor.style.LineStyleBuilder;
import com.renvinor.style.PointStyle;
import com.renvinor.style.PointStyleBuilder;
import com.renvinor.style.ZoomStyleSelector;
import com.renvinor.ui.BalloonRenderer;
import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import sama.framework.app.AppConfig;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;
import sama.framework.d.download.Unzipper;
import sama.framework.location.GpsTracker;
import sama.framework.map.LocationMarker;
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

  // layers: the markers, and the route line
  private DeferredCache routeLayer;

  LoadingCache pinLayer;

  // markers
  Marker startMarker;
  Marker endMarker;

  // the map listener: taps pick route points, frames draw the GPS marker
  private RouteListenerAdapter mapListener;

  // used by asset unzipper
  private String baseName;
  private String zipName;

  private boolean dataReady;

  private GeoPoint lowerBound;

  private GeoPoint upperBound;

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
   * A null style falls back to the theme's default marker image. Latitude comes first, as
   * centerMap and addMarker take it.
   */
  private Marker createMarker(final double lat, final double lon, final String text, final String description, final PointStyle _style) {
    final PointStyle style = _style == null
        ? ((PointStyleBuilder) new PointStyleBuilder()
            .setBitmap(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapOlMarkerImage, BitmapLoader.assets)).compact().setLayer(-1)).build()
        : _style;
    final BalloonRenderer label = new BalloonRenderer(text, description);
    final GeoPoint loc = this.mapView.getLayers().getBaseLayer().getProjection().projectForward(lon, lat);
    return new Marker(loc, label, style);
  }

  private void initMap() {
    // The result is only logged; setup continues either way.
    if (MapView.checkLicense("YOUR_RENVINOR_LICENSE_KEY", this.getApplicationContext())) {
      DebugLog.info("license ok");
    } else {
      DebugLog.error("license not accepted");
    }
    // Non-null after a configuration change, holding what onRetainNonConfigurationInstance
    // returned. In that case the map, its layers and markers are taken back and not rebuilt; the
    // overlay and the listener are reattached and the graph is loaded again.
    final Object[] retainedComponents = (Object[]) this.getLastNonConfigurationInstance();
    displayMetrics = getApplicationContext().getResources().getDisplayMetrics();

    // setup listener that passes updates to activity
    mapListener = new RouteListenerAdapter(this, this);
    mapListener.overlay.setup(this, mapView);

    if (retainedComponents != null) {
      this.mapView.setMap((MapComponents) retainedComponents[0]);
      pinLayer = (LoadingCache) retainedComponents[1];
      routeLayer = (DeferredCache) retainedComponents[2];
      startMarker = (Marker) retainedComponents[3];
      endMarker = (Marker) retainedComponents[4];
      mapView.getOptions().setMapListener(mapListener);
      new GraphLoadTask(this, baseDir + baseName).execute(new Void[0]);
    } else {
      mapView.setMap(new MapComponents());
      final DbTileLayer baseLayer = loadGraph();
      if (baseLayer == null) {
        this.dataReady = false;
        Toast.makeText(this.getApplicationContext(), "map data could not be opened", Toast.LENGTH_LONG).show();
        finish();
        return;
      }

      mapView.getOptions().setMapListener(mapListener);

      // The graph loads in a background task; onRouteSelected refuses to route while graphLoaded
      // is false.
      final String fileStr = baseDir + baseName;
      DebugLog.debug("loading graph (" + fileStr + ") ... ");
      new GraphLoadTask(this, fileStr).execute(new Void[0]);

      // initialize map view bounds from the bounds stored in the map database
      final String bbStr = (String) baseLayer.getDatabase().getMetadata().get("bounds");
      if (bbStr != null) {

        final String[] coords = bbStr.split(",");

        lowerBound = mapView.getLayers().getProjection().projectForward(Double.parseDouble(coords[0]), Double.parseDouble(coords[1]));
        upperBound = mapView.getLayers().getProjection().projectForward(Double.parseDouble(coords[2]), Double.parseDouble(coords[3]));
        mapView.zoomToBounds(new Bounds(lowerBound.x, upperBound.y, upperBound.x, lowerBound.y));
      }

      final DisplayMetrics metrics = new DisplayMetrics();
      this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      final float dpi = metrics.densityDpi;

      // Negative base-2 log of dpi/240: 240 dpi gives 0, 480 gives -1 and 120 gives +1. Half of
      // the result is applied, so 480 dpi gives -0.5.
      final float zoomAdjustmetnt = (float) -(Math.log(dpi / 240.0f) / Math.log(2.0));
      DebugLog.debug("adjust DPI = " + dpi + " as zoom adjustment = " + zoomAdjustmetnt);
      mapView.getOptions().setZoomOffset(zoomAdjustmetnt / 2.0f);

      // Initial center, using the same coordinate pair as the end marker below.
      mapView.centerOn(mapView.getLayers().getBaseLayer().getProjection().projectForward(59.225, 32.875));

      pinLayer = new LoadingCache(new DefaultProjection());
      mapView.getLayers().addLayer(pinLayer);

      // Latitude first, as createMarker takes it.
      startMarker = this.createMarker(32.875, 59.17, "\u0634\u0631\u0648\u0639", "\u0646\u0642\u0637\u0647 \u0634\u0631\u0648\u0639",
          ((PointStyleBuilder) new PointStyleBuilder()
              .setBitmap(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapStartImage, BitmapLoader.assets)).compact().setLayer(-1)).build());
      endMarker = this.createMarker(32.875, 59.225, "\u067e\u0627\u06cc\u0627\u0646",
          "\u0646\u0642\u0637\u0647 \u067e\u0627\u06cc\u0627\u0646",
          ((PointStyleBuilder) new PointStyleBuilder()
              .setBitmap(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapStopImage, BitmapLoader.assets)).compact().setLayer(-1)).build());

      routeLayer = new DeferredCache(mapView.getLayers().getBaseLayer().getProjection());
      mapView.getLayers().addLayer(routeLayer);

      // Both markers live on the route layer; clearMarkers adds them back after emptying it.
      routeLayer.add(startMarker);
      routeLayer.add(endMarker);

      mapView.resetRotation();
      mapView.setDefaultZoom();
      mapView.resetTilt();
      mapView.getOptions().enablePreloading();
      mapView.getOptions().enableSeamlessHorizontalPan();
      mapView.getOptions().enableDoubleClickZoomIn();
      mapView.getOptions().enableDualClickZoomOut();
      mapView.getOptions().setSkyBitmap(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapSkyImage, BitmapLoader.assets));
      mapView.getOptions().setBackgroundPlaneBitmap(BitmapLoader.loadBitmap(ThemeConfig.getInstance().mapBackgroundPlaneImage, BitmapLoader.assets));
    }
  }

  /**
   * Adds the offline tile layer read from the map file.
   */
  private DbTileLayer loadGraph() {
    // Returns null when the map file cannot be opened; initMap then reports it and closes the
    // screen before it reads the metadata.
    DbTileLayer layer = null;
    try {
      layer = new DbTileLayer(new DefaultProjection(), baseDir + mapFileName, this);

      mapView.getLayers().setBaseLayer(layer);
    } catch (final IOException ex) {
      DebugLog.error(ex.getLocalizedMessage());
      ex.printStackTrace();
    }

    return layer;
  }

  /**
   * The polyline is the start, every response point, then the end, so it holds the point count
   * plus two.
   */
  protected final LineElement buildRoute(final GeoPoint _start, final GeoPoint _end, final GHResponse response) {
    final ZoomStyleSelector _routeStyle = new ZoomStyleSelector(((LineStyleBuilder) new LineStyleBuilder().thin().setLayer(-16776961)).build());

    final MapProjection o = this.mapView.getLayers().getBaseLayer().getProjection();
    final int len = response.getPoints().getSize();
    final List loc = new ArrayList<>(len + 2);
    final PointList points = response.getPoints();
    loc.add(_start);
    for (int i = 0; i < len; i++) {

      loc.add(o.projectForward(points.getLongitude(i), points.getLatitude(i)));
    }
    loc.add(_end);

    // Distance is divided by 1000 with one decimal kept by truncation, so 12345 gives 12.3. Time
    // is divided by 60 without rounding.
    final String displayTxt = (int) (response.getDistance() / 100.0) / 10.0f
        + "\u06a9\u06cc\u0644\u0648\u0645\u062a\u0631, \u0632\u0645\u0627\u0646:" + response.getTime() / 60.0f
        + "\u062f\u0642\u06cc\u0642\u0647";
    return new LineElement(loc, new BalloonRenderer("\u0645\u0633\u06cc\u0631", displayTxt), _routeStyle);
  }

  public final void centerMap(final double lat, final double lon) {
    mapView.centerOn(mapView.getLayers().getBaseLayer().getProjection().projectForward(lon, lat));
  }

  @Override
  public final void onRouteSelected(final double from_lat, final double from_lon, final double to_lat, final double to_lon) {

    DebugLog.debug("calculating path " + from_lat + "," + from_lon + " to " + to_lat + "," + to_lon);

    // Only a log line and a toast until the graph task has set graphLoaded.
    if (!graphLoaded) {
      DebugLog.error("graph not loaded yet");
      Toast.makeText(this.getApplicationContext(), "graph not loaded yet, cannot route", Toast.LENGTH_LONG).show();
    } else {
      final MapProjection o = this.mapView.getLayers().getBaseLayer().getProjection();
      // The end marker moves right away, while the route itself is left to RouteTask.
      endMarker.setPosition(o.projectForward(to_lon, to_lat));
      new RouteTask(this, from_lat, from_lon, to_lat, to_lon).execute(new Void[0]);
    }
  }

  public final void addMarker(final double lat, final double lon, final String title, final String description) {
    // A null style gives the theme's default marker.
    final Marker addedMarker = this.createMarker(lat, lon, title, description, null);
    routeLayer.add(addedMarker);

  }

  // copies the map database and the zipped graph out of the assets on first run, then sets up the map
  public final void init(final Context pContext, final String pMapFileName) {
    // All files go under the app's private data directory (/data/data/<package>/ on a device).
    baseDir = SamaUtils.getDataDirectory(pContext) + "/";
    mapFileName = pMapFileName;
    graphName = pMapFileName;
    // For example, "city.mob" gives base "city" and zip "city.zip". The extracted folder
    // baseDir+baseName marks extraction as done.
    baseName = pMapFileName.replace(".mob", "");
    zipName = baseName + ".zip";
    this.context = pContext;
    // The database is copied only when it is missing; a copy failure is reported, the map is not
    // set up and the screen closes.
    if (!SamaUtils.fileExists(this.context, baseDir + mapFileName)) {
      try {
        SamaUtils.copyAssetToFile(BitmapLoader.assets, graphName, baseDir + mapFileName);
      } catch (IOException e) {
        e.printStackTrace();
        DebugLog.error("map copy failed: " + e.getLocalizedMessage());
        Toast.makeText(pContext, "map data could not be prepared", Toast.LENGTH_LONG).show();
        this.dataReady = false;
        finish();
        return;
      }
    }
    // initMap runs only after a successful copy and unzip. If either throws, dataReady stays false,
    // the map is not set up and the screen closes.
    if (!SamaUtils.isDirectory(baseDir + baseName)) {
      this.dataReady = false;
      try {
        SamaUtils.copyAssetToFile(BitmapLoader.assets, zipName, baseDir + zipName);
        new Unzipper(new NoopIntListener(this)).unzip(baseDir + zipName, baseDir);
        this.dataReady = true;
        initMap();
      } catch (IOException e) {
        e.printStackTrace();
        DebugLog.error("graph unpack failed: " + e.getLocalizedMessage());
        Toast.makeText(pContext, "map data could not be prepared", Toast.LENGTH_LONG).show();
        finish();
      }
    } else {
      this.dataReady = true;
      initMap();
    }
  }

  @Override
  public final void onStartSelected(final GeoPoint start) {
    // Clears the pins and hides the end marker before showing the new start.
    pinLayer.flush();
    endMarker.setVisible(false);
    startMarker.setPosition(start);
    startMarker.setVisible(true);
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
          // The route line goes and the start and end markers are hidden; the data markers stay.
          pinLayer.flush();
          startMarker.setVisible(false);
          endMarker.setVisible(false);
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
  public final void onEndSelected(final GeoPoint end) {
    endMarker.setPosition(end);
    endMarker.setVisible(true);
  }

  public abstract boolean canFinish();

  /**
   * Must be called before init, because initMap and loadGraph both use mapView.
   */
  public final void initMapView() {
    this.setContentView(ResourceIds.map_layout);
    this.mapView = (MapView) this.findViewById(SamaViewIds.map_view);
  }

  /**
   * Empties the marker layer and the route line, keeping the start and end markers in the layer,
   * hidden. The map page calls this before it adds the data rows' markers.
   */
  public final void clearMarkers() {
    routeLayer.flush();
    routeLayer.add(startMarker);
    routeLayer.add(endMarker);
    startMarker.setVisible(false);
    endMarker.setVisible(false);
    pinLayer.flush();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * The map with its layers and markers comes back through getLastNonConfigurationInstance in
   * initMap, which then skips the full rebuild.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    DebugLog.debug("onRetainNonConfigurationInstance");
    return new Object[] { mapView.getMap(), pinLayer, routeLayer, startMarker, endMarker };
  }

  /**
   * GPS updates every 1000 ms with no minimum distance. The listener is removed in onStop under
   * the same enabled check.
   */
  @Override
  protected void onStart() {
    super.onStart();
    this.mapView.resume();
    if (dataReady && GpsTracker.getInstance().enabled) {
      final LocationMarker locMarker = new LocationMarker();
      final MapProjection proj = this.mapView.getLayers().getBaseLayer().getProjection();
      // The overlay draws the marker on each frame.
      mapListener.overlay.setMarker(locMarker);

      this.locationListener = new GpsLocationListener(this, locMarker, proj);
      ((LocationManager) this.getSystemService("location")).requestLocationUpdates("gps", 1000L, 0.0F, this.locationListener);
    }
  }

  @Override
  protected void onStop() {
    if (dataReady && GpsTracker.getInstance().enabled) {
      ((LocationManager) this.getSystemService("location")).removeUpdates(this.locationListener);
    }
    super.onStop();

    this.mapView.pause();
  }
}
