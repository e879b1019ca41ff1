/*
 * Map gesture listener that draws the assigned LocationMarker on each frame and then requests
 * another render, which keeps the marker animation running; taps are ignored. setup must supply
 * the MapView before a marker is set, because onDraw uses it whenever a marker exists.
 */
package sama.framework.map;

import android.app.Activity;

import com.renvinor.MapView;
import com.renvinor.ui.GestureListener;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the GPS position marker over the map on each frame.
 */
public final class MapOverlay extends GestureListener {
	private Activity activity;
	private MapView mapView;

	public final void setup(Activity activity, MapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	public final void setMarker(LocationMarker marker) {
		this.marker = marker;
	}

	@Override
	public final void onDraw(GL10 gl, float mapScale) {
		if (marker != null) {
			marker.draw(gl, mapScale);
			mapView.requestRender();
		}
	}

	@Override
	public final void onTap(double x, double y, boolean longClick) {

	}

	private LocationMarker marker;
}
