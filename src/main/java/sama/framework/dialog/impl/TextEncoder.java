package sama.framework.dialog.impl;

/**
 * The text panel used on large screens (device type 2); it shows lines as ResourceCache does.
 */
public final class TextEncoder extends ResourceCache {
	private static TextEncoder instance;

	private TextEncoder() {
	}

	public static TextEncoder getInstance() {
		if (instance == null) {
			instance = new TextEncoder();
		}
		return instance;
	}
}
