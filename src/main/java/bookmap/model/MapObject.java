package bookmap.model;

import bookmap.geometry.Endpoint;

/**
 * A point on the simple map. Its endpoint holds its position in map units and its layer; kind
 * tells how it is drawn (a negative pin is the user's marker).
 */
public final class MapObject {
	public static final int KIND_POINT = 0;
	public static final int KIND_NO_INFO = 1;
	public static final int KIND_HIDDEN = 2;
	public static final int KIND_SPECIAL = 3;
	public static final int KIND_HINT = 4;
	public static final int KIND_EXCLUDED = 5;

	/**
	 * Set by MapObjectList.add: 1 for the first object of the list, and so on.
	 */
	public int id;
	public int pointId;
	public int kind;
	public final Endpoint endpoint = new Endpoint();
	public MapObjectInfo info;

	public final String getLabel() {
		return info.title;
	}
}
