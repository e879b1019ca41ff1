package bookmap.model;

/**
 * One zoom level of the simple map: its size in pixels, how many times larger than the map's own
 * units it is drawn (scale), and its grid of 256-pixel tiles.
 */
public final class LevelInfo {
	public int width;
	public int height;
	public double scale;
	public int columns;
	public int rows;
}
