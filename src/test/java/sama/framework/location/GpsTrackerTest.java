/*
 * Checks that GpsTracker takes the last known GPS fix when it starts and then follows new fixes.
 * Before startUpdates, the shadow location manager enables the GPS provider and holds a last known
 * location. A fix simulated later reaches the tracker once the main looper runs.
 */
package sama.framework.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import sama.framework.app.AppViewer;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackerTest {

	private static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// The current time is set, so each fix carries a timestamp.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void followsTheGpsProvider() {
		// The manager is fetched from AppViewer.appContext, the same context set here, so the
		// shadow configured below belongs to that context's location service.
		AppViewer.appContext = RuntimeEnvironment.getApplication();
		LocationManager manager = (LocationManager) AppViewer.appContext.getSystemService(Context.LOCATION_SERVICE);
		ShadowLocationManager shadow = shadowOf(manager);
		shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(36.297, 59.606));

		GpsTracker tracker = new GpsTracker();
		// Right after startUpdates, with no wait, the fields are expected to hold the last known
		// fix.
		tracker.startUpdates();
		assertTrue(tracker.enabled);
		assertEquals(36.297, tracker.latitude, 1e-9);
		assertEquals(59.606, tracker.longitude, 1e-9);

		shadow.simulateLocation(at(32.866, 59.221));
		// Runs the delivery of the simulated fix, queued on the main looper, before the fields are
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(32.866, tracker.latitude, 1e-9);
		assertEquals(59.221, tracker.longitude, 1e-9);

	}
}
