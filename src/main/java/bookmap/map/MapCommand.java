package bookmap.map;

/**
 * The simple map's commands (MapViewerPage.onMenuItemChosen), numbered as they stand on the map's
 * command strip (ScrollController): a command's value is its place there. On Android the options
 * menu sends 7 (details) and 4 (layers), and a page's own command with one of these ids runs it.
 */
public final class MapCommand {
	public static final int RESUME = 0;
	public static final int SEARCH = 1;
	public static final int GROUPS = 2;
	public static final int EDIT_GROUPS = 3;
	public static final int EXIT = 4;
	public static final int ROUTE = 5;
	public static final int CLEAR_PATH = 6;
	public static final int SELECT_OBJECT = 7;
	public static final int POINT_INFO = 8;
	public static final int ROUTE_INFO = 9;
	public static final int FILTER_GROUPS = 10;
	public static final int SEARCH_POINTS = 11;
	public static final int EDIT_GROUP = 12;
	public static final int HELP = 13;
	public static final int NEXT = 14;

	/**
	 * How many commands the strip holds.
	 */
	static final int COUNT = 15;
}
