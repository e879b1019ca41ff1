package com.renvinor.geom;

import com.renvinor.core.Region;

import java.util.ArrayList;
import java.util.List;

/**
 * The element index of a layer: objects under the area they cover, found again by area. It is a
 * plain list searched by bounding box.
 */
public final class RegionIndex {
	private final List<Region> regions = new ArrayList<Region>();
	private final List<Object> objects = new ArrayList<Object>();

	public void put(Region region, Object object) {
		regions.add(region);
		objects.add(object);
	}

	/**
	 * Removes the object, whatever area it was put under.
	 */
	public void remove(Region region, Object object) {
		for (int i = objects.size() - 1; i >= 0; i--) {
			if (objects.get(i) == object) {
				objects.remove(i);
				regions.remove(i);
			}
		}
	}

	/**
	 * The objects whose area meets the region, in a new list the caller may change.
	 */
	public List query(Region region) {
		List result = new ArrayList();
		for (int i = 0; i < objects.size(); i++) {
			if (regions.get(i).intersects(region)) {
				result.add(objects.get(i));
			}
		}
		return result;
	}

	public List getAll() {
		return new ArrayList(objects);
	}

	public void clear() {
		regions.clear();
		objects.clear();
	}
}
