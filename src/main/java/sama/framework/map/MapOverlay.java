package sama.framework.map;

import android.app.Activity;

import com.renvinor.MapView;
import com.renvinor.ui.d_2;

import javax.microedition.khronos.opengles.GL10;

public final class MapOverlay extends d_2 {
	private Activity activity;
	private MapView mapView;

	public final void setup(Activity activity, MapView mapView) {
		this.activity = activity;
		this.mapView = mapView;
	}

	@Override
	public final void a(GL10 gl, float mapScale) {
		// A render is requested after every frame that draws the marker, which keeps its pulse
		// moving.
		if (marker != null) {
			marker.draw(gl, mapScale);
			mapView.requestRender();
		}
	}

	@Override
	public final void a(double x, double y, boolean longClick) {

	}

	private LocationMarker marker;
}
