package bookmap.model;

import sama.framework.app.AppConstants;

/**
 * Screen settings of the simple map.
 */
public final class MapSettings {
	private static MapSettings instance;

	public static MapSettings getInstance() {
		if (instance == null) {
			instance = new MapSettings();
		}
		return instance;
	}

	/**
	 * How many pixels the screen gives one image pixel: the screen density (1 or 2).
	 */
	public final int getScreenScale() {
		return AppConstants.density;
	}
}
