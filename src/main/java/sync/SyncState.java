package sync;

import com.ralvivik.mobile.portal.engine.AppContext;

/**
 * Gate of the background service check at start: it runs only when the settings enable updates.
 */
public final class SyncState {

	public static boolean isEnabled() {
		return AppContext.getInstance().updateEnabled;
	}
}
