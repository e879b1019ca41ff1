/*
 * Stores a polyline's points, label and zoom-based style selector; computeState projects every
 * point with mapToScreen and reports the box around them as four corners, always marked visible.
 */
package com.renvinor.elements;

import com.renvinor.core.GeoPoint;
import com.renvinor.core.Region;
import com.renvinor.element.MapElement;
import com.renvinor.projection.MapProjection;
import com.renvinor.style.ZoomStyleSelector;
import com.renvinor.ui.BalloonRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A polyline through points in the layer's projection, styled per zoom level, with a label balloon.
 */
public final class LineElement extends MapElement {
	private final List<GeoPoint> points;
	private final BalloonRenderer label;
	private final ZoomStyleSelector styles;

	public LineElement(List<GeoPoint> points, BalloonRenderer label, ZoomStyleSelector styles) {
		// The list is copied and wrapped, so later changes to the caller's list do not reach this
		// element.
		this.points = Collections.unmodifiableList(new ArrayList<GeoPoint>(points));
		this.label = label;
		this.styles = styles;
	}

	@Override
	protected State computeState(MapProjection projection) {
		// Starting at the infinities lets the first point set every bound; points projecting to
		// (1,5) and (3,2) give x0=1, y0=2, x1=3, y1=5.
		double x0 = Double.POSITIVE_INFINITY, y0 = Double.POSITIVE_INFINITY;
		double x1 = Double.NEGATIVE_INFINITY, y1 = Double.NEGATIVE_INFINITY;
		for (GeoPoint p : points) {
			GeoPoint q = projection.mapToScreen(p.x, p.y);
			x0 = Math.min(x0, q.x);
			y0 = Math.min(y0, q.y);
			x1 = Math.max(x1, q.x);
			y1 = Math.max(y1, q.y);
		}
		// With no points the bounds would stay infinite, so an empty corner array is used instead.
		GeoPoint[] corners = points.isEmpty() ? new GeoPoint[0] : new GeoPoint[] { new GeoPoint(x0, y0),
				new GeoPoint(x1, y0), new GeoPoint(x1, y1), new GeoPoint(x0, y1) };
		return new State(new Region(corners), true);
	}

	/**
	 * The points as given, in the layer's projection.
	 */
	public List<GeoPoint> getPoints() {
		return points;
	}
}
