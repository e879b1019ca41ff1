package com.renvinor.element;

import com.renvinor.core.GeoPoint;
import com.renvinor.style.PointStyle;
import com.renvinor.ui.BalloonRenderer;

/**
 * A movable pin: an image at a position in the layer's projection, with a label balloon. Moving
 * or hiding it updates its layer.
 */
public final class Marker extends Symbol {

	public Marker(GeoPoint position, BalloonRenderer label, PointStyle style) {
		super(position, label, style);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		changed();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setPosition(GeoPoint position) {
		this.position = position;
		changed();
	}

	public GeoPoint getPosition() {
		return position;
	}
}
