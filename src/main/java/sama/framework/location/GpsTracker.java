package sama.framework.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import sama.framework.app.AppViewer;

/**
 * Shared tracker reached through getInstance, though the public constructor still allows more
 * instances.
 */
public final class GpsTracker {

	public boolean enabled = false;

	private static GpsTracker instance = null;
	
	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static GpsTracker getInstance()
	{
		if (instance == null){
			instance = new GpsTracker();
		}
		return instance;
	}
	
	/**
	 * Keep their last values when a refresh finds no fix.
	 */
	public double latitude;
	public double longitude;
    private LocationManager locationManager;
    private LocationListener locationListener;

	
	public GpsTracker()
	{
	}
	
	/**
	 * Called by GpsListener on each update; it changes only the coordinates and leaves enabled as
	 * it is.
	 */
	void applyLocation(Location loc)
	{
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
	}
	
	/**
	 * Zero minimum time and distance ask for every GPS update. A failure is shown on the current
	 * page when one exists, and nothing more happens.
	 */
	public void startUpdates() {

		try {
			locationManager = (LocationManager) AppViewer.appContext
					.getSystemService(Context.LOCATION_SERVICE);
			// A listener that is already registered has its earlier request replaced.
			if (locationListener == null)
				locationListener = new GpsListener(this);

			
			// Registering the receiver for location manager in order to receive GPS updated notifications
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0, 0, locationListener);
			
			// Seeds the coordinates from the last known fix so they do not wait for the first
			// update.
			refreshLastKnown();

		} catch (Exception e) {
			if (AppViewer.getInstance().getCurrentPage() != null)
				AppViewer.getInstance().getCurrentPage().showError(e.getMessage());
		}
	}

	/**
	 * Does nothing until startUpdates has set locationManager. Enabled ends true only when a last
	 * known fix was found, and any exception clears it.
	 */
	public void refreshLastKnown()
	{
		try{
		if (locationManager != null) {
			Criteria criteria = new Criteria();
			// Define the required accuracy for GPS provider
			criteria.setAccuracy(Criteria.ACCURACY_FINE);

			// Only providers that are currently enabled are considered.
			String providerName = locationManager.getBestProvider(criteria, true);
			Location location = locationManager
					.getLastKnownLocation(providerName);

			// Checking if location returned from Location Manager is not null,
			// if not then update the latitude and longitude
			if (location != null) {
				this.enabled = true;
				applyLocation(location);
			}
			else
			{
				this.enabled = false;
			}
		 }
		}
		catch(Exception e)
		{
			this.enabled = false;
		}
	}
	
}
