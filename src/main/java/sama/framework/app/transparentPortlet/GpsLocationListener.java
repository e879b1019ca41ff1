package sama.framework.app.transparentPortlet;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import sama.framework.map.LocationMarker;

final class GpsLocationListener implements LocationListener {
	private final LocationMarker listener;
	/**
	 * Passed through unchanged to updatePosition.
	 */
	private final com.renvinor.p.a_2 marker;
	private TransparentMapAdvancePortlet portlet;

	GpsLocationListener(
			TransparentMapAdvancePortlet transparentMapAdvancePortlet,
			LocationMarker locationListener, com.renvinor.p.a_2 locationMarker) {
		this.portlet = transparentMapAdvancePortlet;
		this.listener = locationListener;
		this.marker = locationMarker;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Without a LocationMarker, fixes are ignored.
		if (listener != null) {
			listener.updatePosition(marker, location);
			listener.show();
			// Debug only: the fix is also passed to the map, longitude first, then latitude.
			if (portlet.debug) {
				portlet.mapView.a(portlet.mapView.d()
						.a().h()
						.a(location.getLongitude(), location.getLatitude()));
			}
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		// Provider and status changes are only logged.
		com.renvinor.q.a_2.c("GPS onProviderDisabled");
	}

	@Override
	public final void onProviderEnabled(String provider) {
		com.renvinor.q.a_2.c("GPS onProviderEnabled");
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		com.renvinor.q.a_2.c("GPS onStatusChanged " + provider + " to " + status);
	}
}
