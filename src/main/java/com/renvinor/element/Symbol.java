/*
 * Holds a point element's position, visibility, label and style; computeState maps the position
 * through the layer's projection into a one-point region that carries the current visibility flag.
 */
package com.renvinor.element;

import com.renvinor.core.GeoPoint;
import com.renvinor.core.Region;
import com.renvinor.projection.MapProjection;
import com.renvinor.style.PointStyle;
import com.renvinor.ui.BalloonRenderer;

/**
 * An element drawn as an image at one point, with a label balloon.
 */
public abstract class Symbol extends MapElement {
	protected volatile GeoPoint position;
	protected volatile boolean visible = true;
	protected final BalloonRenderer label;
	protected final PointStyle style;

	protected Symbol(GeoPoint position, BalloonRenderer label, PointStyle style) {
		this.position = position;
		this.label = label;
		this.style = style;
	}

	@Override
	protected State computeState(MapProjection projection) {
		// Only x and y are passed to mapToScreen, so the position's z never affects the bounds.
		GeoPoint p = projection.mapToScreen(position.x, position.y);
		return new State(new Region(new GeoPoint[] { p }), visible);
	}
}
