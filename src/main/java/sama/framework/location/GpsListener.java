/*
 * Passes platform location events to a GpsTracker. Each fix updates the tracker's coordinates
 * through applyLocation, and provider enable and disable events show a short toast and set the
 * tracker's enabled flag. Status changes are ignored.
 */
package sama.framework.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import sama.framework.app.AppViewer;

public final class GpsListener implements LocationListener {

	private GpsTracker tracker=null;
	public GpsListener(GpsTracker tracker)
	{
		super();
		this.tracker=tracker;
	}
	@Override
	public void onLocationChanged(Location loc) {
		this.tracker.applyLocation(loc);		
	}

	@Override
	public void onProviderDisabled(String provider) {
		// AppViewer.appContext must already be set when the provider is toggled, or building the
		// toast fails.
		Toast.makeText(AppViewer.appContext.getApplicationContext(), "Gps غیر فعال",
				Toast.LENGTH_SHORT).show();
		this.tracker.enabled = false;
	}

	@Override
	public void onProviderEnabled(String provider) {
		Toast.makeText(AppViewer.appContext.getApplicationContext(), "Gps فعال",
				Toast.LENGTH_SHORT).show();
		this.tracker.enabled = true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
