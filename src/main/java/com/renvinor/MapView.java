/*
 * Hosts one map on a GLSurfaceView: setMap installs the map's MapController as an on-demand GL
 * renderer, and camera calls, touches and pause/resume are passed on to that controller and to the
 * map's layers and input. Those methods use map and renderer without null checks, so a non-null
 * map must be set first. The static checkLicense runs under a class-wide lock: it loads a license
 * into a ConfigStore, checks its package name and expiry, and installs the store with a logo
 * listener.
 */
package com.renvinor;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.renvinor.core.Bounds;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapComponents;
import com.renvinor.core.ViewOptions;
import com.renvinor.layer.LayerManager;
import com.renvinor.logo.ConfigStore;
import com.renvinor.logo.CornerLogo;
import com.renvinor.logo.DefaultMarker;
import com.renvinor.logo.LicensedLogo;
import com.renvinor.render.MapController;
import com.renvinor.render.RendererSelector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Map view.
 */
public class MapView extends GLSurfaceView {
	private MapComponents map;
	/**
	 * Build.BOARD values on which MultisampleConfigChooser skips attribute lists that ask for
	 * sample buffers.
	 */
	static final String[] BOARD_BLACKLIST = {
		"primou",
		"primoc",
		"saga",
		"spade",
		"ace",
		"magnids",
		"vision",
		"vivow",
		"mahimahi"
	};
	private static boolean licensed;
	private static final Object LOCK = new Object();
	private RendererSelector renderer;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True only when the decoded key loads against the embedded string, the package-name property
	 * matches context.getPackageName() and no expiry date has passed; an exception gives false.
	 */
	public static boolean checkLicense(String aLicenseKey, Context context) {
		synchronized (LOCK) {
			if (licensed) {
				return false;
			}
			final ConfigStore cs = new ConfigStore();
			try {
				if (!cs.loadSignedProperties(ConfigStore.decodeText(aLicenseKey),
						"MIIBtjCCASsGByqGSM44BAEwggEeAoGBAIlFs9OqwdM4lcfhXQV"
						+ "CyYDzPc6rO6sbtlKuEYa/uSzeuk1tvYcGybBwB3mYLYvOh0Qd"
						+ "/65TUO6rYI9xTAHK0HtjGj+XLaNDiP4eEvaVfg2fhX26XDdaA"
						+ "GXfKWKCHKiZ0cWLnBtTap2woVvSt6TLxcxrDnwG9mrL3Lt06rf"
						+ "lF4oJAhUAyWhMdWcGzgq37TUJcKauhX7OEHcCgYAsXe5Q9JRA3"
						+ "yQsAGijSifQS8Pth1FfF69dU7VUeYD55VZ5x4UVAQP+wg7K5e6"
						+ "RQgJpaL1R4duVkFRgr3RuTwevv1szi/3ENiIQW4vNhPxc/sN+Y"
						+ "2YdlNnguOhV2LEcYmneX+F5cb2UXQZBBDhVgEtU7c9bxyA6tSw"
						+ "KuC70EqfZSQOBhAACgYAzp7pUQ1XxR79N8NbaB1PUPE7n1bZdF"
						+ "LF1QsK9thjL4Q3dbg6fub3qZfSPL286nZjfD+15oya1ORFKwSp"
						+ "lindHNx6vSL+AmNhI4GYdyIasPnLAqCV9rIMTgQ+RfmyWDvSLx"
						+ "SDVqWqA83M6m/FFuWMKWKqMOEueJZTwrr/HNNTk+w==")) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}

			final String packageName = cs.getProperty("cGFja2FnZU5hbWU=");
			// A missing package-name property fails just like a mismatch.
			if (packageName == null || !packageName.equals(context.getPackageName())) {
				return false;
			}

			// check for expiry
			final String expiryValue = cs.getProperty("dmFsaWRVbnRpbA==");
			if (expiryValue != null) {
				final Date currentDate = new Date(System.currentTimeMillis());
				Date licenseExpireDate;
				try {
					// The date parses to the start of the listed day in the default time zone, so
					// any later moment counts as expired.
					licenseExpireDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(expiryValue);
					if (currentDate.after(licenseExpireDate)) {
						// expired, use default
						cs.clear();
						cs.setListener(new DefaultMarker());
						ConfigStore.setInstance(cs);
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			}

			final String val = cs.getProperty("d2F0ZXJtYXJr");

			// CornerLogo replaces the LicensedLogo default only when the property is exactly
			// "OSM".
			cs.setListener(new LicensedLogo());
			if (val != null && val.equals("OSM")) {
				cs.setListener(new CornerLogo());
			}

			ConfigStore.setInstance(cs);
		}
		return true;
	}

	public final MapComponents getMap() {
		return map;
	}

	public final void setMap(MapComponents map) {
		this.map = map;

		if (map == null) {
			if (renderer != null) {
				renderer.getRenderer().setSurfaceView(null);
			}

			renderer = null;
		} else {
			renderer = map.renderer;
			setFocusable(true);
			getHolder().setFormat(1);
			// The chooser must be set before setRenderer, which starts the GL thread;
			// GLSurfaceView refuses a chooser after that.
			setEGLConfigChooser(new MultisampleConfigChooser(this));

			MapController controller = renderer.getRenderer();

			controller.setSurfaceView(this);
			setRenderer(controller);
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
	}

	public final void zoomToBounds(Bounds bounds) {
		final DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int mapWidth = getWidth();
		if (mapWidth == 0) {
			mapWidth = displayMetrics.widthPixels;
		}

		int mapHeight = getHeight();
		if (mapHeight == 0) {
			mapHeight = displayMetrics.heightPixels;
		}

		float heightScale = Math.min((float) mapWidth / mapHeight, 1);
		GeoPoint point1 = map.layers.getProjection().mapToScreen(bounds.minX, bounds.maxY);
		GeoPoint point2 = map.layers.getProjection().mapToScreen(bounds.maxX, bounds.minY);
		double aCenter = (point1.x + point2.x) / 2;
		double bCenter = (point2.y + point1.y) / 2;
		double distance = Math.abs(point2.x - point1.x);
		double distance2 = Math.abs(point2.y - point1.y);
		// zoom level at which the larger span of the bounds fits the view
		double newScale = mapHeight * 500000.0F / map.viewport.getTileSize()
				/ (Math.max(distance, distance2) / 2 / heightScale);
		// log2 of the scale gives the zoom level. Example: a 1024×1024 view, tile size 256 and a
		// span of 1,000,000 give 1024 × 500000 / 256 / 500000 = 4, so zoom 2; a 512-wide view
		// halves heightScale and gives zoom 1.
		newScale = Math.log(newScale) / Math.log(2);

		// The resets come first because the spans were measured along the map axes, which match
		// the screen only when the view is north-up and straight down.
		renderer.getRenderer().resetTilt();
		renderer.getRenderer().resetRotation();
		renderer.getRenderer().setZoom((float) newScale, 0);
		renderer.getRenderer().setCenter(aCenter, bCenter, 0);
	}

	public final void centerOn(GeoPoint point) {
		final GeoPoint geomPoint = map.layers.getProjection().mapToScreen(point.x, point.y);
		renderer.getRenderer().setCenter(geomPoint.x, geomPoint.y, 0);
	}

	/**
	 * Stops the touch handler and the renderer's worker threads; resume starts them again.
	 */
	public final void pause() {
		// Input stops first so no touch reaches the controller while it pauses; resume restarts in
		// the reverse order.
		map.input.onStop();

		map.layers.updateLayers();
		renderer.getRenderer().pause();

	}

	public final void resume() {
		map.layers.prepareUpdatables();
		renderer.getRenderer().resume();

		map.input.onResume();
	}

	public final LayerManager getLayers() {
		return map.layers;
	}

	/**
	 * The view options: map listener, tile zoom bias, gestures and background images.
	 */
	public final ViewOptions getOptions() {
		return map.viewport;
	}

	/**
	 * Turns the map so that north is up.
	 */
	public final void resetRotation() {
		renderer.getRenderer().resetRotation();
	}

	/**
	 * Looks straight down at the map.
	 */
	public final void resetTilt() {
		renderer.getRenderer().resetTilt();
	}

	public final void setDefaultZoom() {
		renderer.getRenderer().setZoom(13, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// The controller's result tells Android whether the gesture was consumed.
		return renderer.getRenderer().onTouch(motionEvent);
	}
}
