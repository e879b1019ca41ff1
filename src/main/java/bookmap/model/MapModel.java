package bookmap.model;

import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import bookmap.geometry.Endpoint;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.Rect2;

/**
 * The simple offline map: its zoom levels, groups (icons), points and the user's place. The map's
 * own settings are read once from the asset mb/ps/map.txt (key=value lines, see that file): the
 * map's size in map units, the longitude and latitude of its top-left corner and its size in
 * degrees, where it opens, its zoom levels and route colours.
 */
public final class MapModel {
	private static MapModel instance;

	public static String hereLabel;
	public static int viewMode = 0;

	public boolean enabled;
	public boolean hasHints;
	public boolean hasMarker;
	public boolean hasDefaultIcon;

	public final Levels levels = new Levels();
	/**
	 * The map's size in map units, which point coordinates are scaled to.
	 */
	public final Rect2 viewport = new Rect2();
	public final MapIconStore icons = new MapIconStore();
	public final MapIconStore types = icons;
	public final MapObjectList objects = new MapObjectList();
	public final MapObject user = new MapObject();
	/**
	 * Where the map opens when no point is chosen (map units).
	 */
	public final Endpoint origin = new Endpoint();
	public final Colors routeColors = new Colors();

	public int selectedObjectId = 0;
	public int defaultPointId;
	public double originLongitude;
	public double originLatitude;
	private double mapWidth;
	private double mapHeight;

	/**
	 * The zoom levels (LevelInfo, level 1 first) and the map's size in map units.
	 */
	public static final class Levels {
		public final Vector list = new Vector();
		public int width;
		public int height;
	}

	/**
	 * Route colours (ARGB); a route of type n is drawn in colour n, counted round.
	 */
	public static final class Colors {
		private int[] colors;

		public final int colorAt(int index) {
			return colors[index % colors.length];
		}
	}

	public static MapModel getInstance() {
		if (instance == null) {
			instance = new MapModel();
			instance.load("mb/ps/map.txt");
		}
		return instance;
	}

	private void load(String path) {
		Properties settings = new Properties();
		try {
			InputStream in = BitmapLoader.openStream(path, BitmapLoader.assets);
			settings.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		levels.width = Integer.parseInt(settings.getProperty("width"));
		levels.height = Integer.parseInt(settings.getProperty("height"));
		viewport.width = levels.width;
		viewport.height = levels.height;
		originLongitude = Double.parseDouble(settings.getProperty("originLongitude"));
		originLatitude = Double.parseDouble(settings.getProperty("originLatitude"));
		mapWidth = Double.parseDouble(settings.getProperty("mapWidth"));
		mapHeight = Double.parseDouble(settings.getProperty("mapHeight"));
		String[] start = settings.getProperty("origin").split(",");
		origin.position.x = Integer.parseInt(start[0].trim());
		origin.position.y = Integer.parseInt(start[1].trim());
		for (int z = 1; settings.getProperty("level" + z) != null; z++) {
			String[] values = settings.getProperty("level" + z).split(",");
			LevelInfo level = new LevelInfo();
			level.scale = Double.parseDouble(values[0].trim());
			level.columns = Integer.parseInt(values[1].trim());
			level.rows = Integer.parseInt(values[2].trim());
			level.width = (int) (levels.width * level.scale);
			level.height = (int) (levels.height * level.scale);
			levels.list.addElement(level);
		}
		String[] colors = settings.getProperty("routeColors").split(",");
		routeColors.colors = new int[colors.length];
		for (int i = 0; i < colors.length; i++) {
			routeColors.colors[i] = (int) Long.parseLong(colors[i].trim(), 16);
		}
		hereLabel = settings.getProperty("hereLabel", "");
		hasHints = "true".equals(settings.getProperty("hasHints"));
		hasMarker = "true".equals(settings.getProperty("hasMarker"));
		hasDefaultIcon = "true".equals(settings.getProperty("hasDefaultIcon"));
		enabled = true;
	}

	/**
	 * The map's width in degrees of longitude.
	 */
	public final double getMapWidth() {
		return mapWidth;
	}

	/**
	 * The map's height in degrees of latitude.
	 */
	public final double getMapHeight() {
		return mapHeight;
	}
}
