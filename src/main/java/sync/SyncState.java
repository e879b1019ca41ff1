package sync;

import guard.UpdateGuard;

/**
 * Gate of the background service check at start: it runs only when the settings enable updates.
 */
public final class SyncState {

	public static boolean isEnabled() {
		return UpdateGuard.canUpdate();
	}
}
