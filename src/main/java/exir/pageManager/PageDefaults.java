package exir.pageManager;

/**
 * Values shared by the pages. defaultCommand is the command a page sends when the command chosen
 * carries no id of its own (-1); it is -1 (none) until something sets it.
 */
public final class PageDefaults {
	private static PageDefaults instance;

	public int defaultCommand = -1;

	public static PageDefaults getInstance() {
		if (instance == null) {
			instance = new PageDefaults();
		}
		return instance;
	}
}
