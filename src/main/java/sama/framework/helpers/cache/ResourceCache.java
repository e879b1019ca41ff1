package sama.framework.helpers.cache;

import sama.framework.text.encoding.TextEncoder;

/**
 * Gives the encoded text of a menu label, for items built without one (CheckItem, MenuItem2).
 */
public final class ResourceCache {

	private static final ResourceCache instance = new ResourceCache();

	private ResourceCache() {
	}

	public static ResourceCache getInstance() {
		return instance;
	}

	/**
	 * The label encoded by TextEncoder, so decoding it shows the label itself.
	 */
	public short[] loadPixels(String label) {
		return TextEncoder.getInstance().encode(label);
	}
}
