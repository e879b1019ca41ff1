/*
 * Receives location updates and moves the given marker: each fix is handed to updatePosition
 * together with the projection, and the marker is shown. When the portlet's debug flag is set, the
 * map is also centred on the fix. Provider and status callbacks only log.
 */
package sama.framework.app.transparentPortlet;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.renvinor.log.DebugLog;
import com.renvinor.projection.MapProjection;

import sama.framework.map.LocationMarker;

final class GpsLocationListener implements LocationListener {
	private final LocationMarker listener;
	private final MapProjection marker;
	private TransparentMapAdvancePortlet portlet;

	GpsLocationListener(
			TransparentMapAdvancePortlet transparentMapAdvancePortlet,
			LocationMarker locationListener, MapProjection locationMarker) {
		this.portlet = transparentMapAdvancePortlet;
		this.listener = locationListener;
		this.marker = locationMarker;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// With no marker object, location updates are ignored entirely.
		if (listener != null) {
			listener.updatePosition(marker, location);
			listener.show();
			if (portlet.debug) {
				// projectForward takes longitude before latitude, turning the fix into the base
				// layer's map coordinates.
				portlet.mapView.centerOn(portlet.mapView.getLayers()
						.getBaseLayer().getProjection()
						.projectForward(location.getLongitude(), location.getLatitude()));
			}
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		DebugLog.debug("GPS onProviderDisabled");
	}

	@Override
	public final void onProviderEnabled(String provider) {
		DebugLog.debug("GPS onProviderEnabled");
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		DebugLog.debug("GPS onStatusChanged " + provider + " to " + status);
	}
}
