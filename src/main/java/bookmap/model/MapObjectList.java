package bookmap.model;

import java.util.Vector;

/**
 * The points of the simple map, in the order they were added. Pages name a point by its index
 * here (setZoomLevel, PointsListPage) or by its id (findObject).
 */
public final class MapObjectList {
	private final Vector objects = new Vector();
	public int size;
	public int currentLayerId;

	public static MapObjectList getInstance() {
		return MapModel.getInstance().objects;
	}

	public final Vector getObjects() {
		return objects;
	}

	public final MapObject get(int index) {
		return (MapObject) objects.elementAt(index);
	}

	public final void add(MapObject object) {
		object.id = objects.size() + 1;
		objects.addElement(object);
		size = objects.size();
	}

	public final void clear() {
		objects.removeAllElements();
		size = 0;
	}

	/**
	 * The object with this id, or null.
	 */
	public final MapObject findObject(int id) {
		for (int i = 0; i < size; i++) {
			MapObject object = get(i);
			if (object.id == id) {
				return object;
			}
		}
		return null;
	}
}
