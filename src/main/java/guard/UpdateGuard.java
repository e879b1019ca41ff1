package guard;

import com.ralvivik.mobile.portal.engine.AppContext;

/**
 * Gate of the update menu's server entries: they open only when the settings enable updates.
 */
public final class UpdateGuard {

	public static boolean canUpdate() {
		return AppContext.getInstance().updateEnabled;
	}
}
