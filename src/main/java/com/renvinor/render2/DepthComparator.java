/*
 * Orders sortable elements by draw order and breaks ties by depth, using the dot product of each
 * position (with w = 1) and camera matrix entries 3, 7, 11 and 15. The camera field must be set
 * before the first comparison.
 */
package com.renvinor.render2;

import com.renvinor.components.CameraState;
import com.renvinor.components.Point3D;
import com.renvinor.elements.SortableElement;

import java.util.Comparator;

final class DepthComparator implements Comparator {
	CameraState camera;

	DepthComparator() {
		this((byte) 0);
	}

	private DepthComparator(byte ignored) {}
	
	@Override
	public final int compare(Object obj1, Object obj2) {
		SortableElement msym1 = (SortableElement) obj1;
		SortableElement msym2 = (SortableElement) obj2;
		int order = msym1.getDrawOrder() - msym2.getDrawOrder();
		if (order == 0) {
			double[] m = camera.transformMatrix;
			Point3D pos1 = msym1.getRenderState().position;
			Point3D pos2 = msym2.getRenderState().position;
			// The sign is negated so the element with the larger value sorts first. For example,
			// values 5 and 2 give dist = -3 and a result of -1.
			double dist = -(
				(pos1.x * m[3] + pos1.y * m[7] + pos1.z * m[11] + m[15]) -
				(pos2.x * m[3] + pos2.y * m[7] + pos2.z * m[11] + m[15]));
			order = (dist != 0.0) ? (dist < 0.0 ? -1 : 1) : 0;
		}
		return order;
	}
}
