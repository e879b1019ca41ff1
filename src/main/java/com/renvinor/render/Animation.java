package com.renvinor.render;

import com.renvinor.core.GeoPoint;

/** Animation interpolate between two discrete states */
public final class Animation {
	/**
	 * Type codes read by applyProgress and AnimationQueue; values must stay distinct.
	 */
	public static final int MOVE = 0;
	public static final int BEARING = 1;
	public static final int ZOOM = 2;
	public static final int TILT = 3;
	/** {@link #MOVE} and so on */
	public final int type;
	/** Start and end time */
	public final long startTime, endTime;
	/** Start and end values */
	public final float startValue, endValue;
	/** Start and end position */
	public final GeoPoint startPos, endPos;
	private AnimationQueue owner;

	/**
	 * Start position is the renderer's focus at construction; startValue and endValue stay 0.
	 */
	public Animation(AnimationQueue owner, int interval, GeoPoint focus) {
		this.owner = owner;
		GeoPoint p = owner.renderer.getFocusPos();
		type = MOVE;
		startTime = System.currentTimeMillis();
		endTime = startTime + interval;
		startValue = endValue = 0;
		startPos = p;
		endPos = focus;
	}

	/**
	 * Start value is the renderer's zoom at construction; positions are null, and only MOVE reads
	 * them.
	 */
	public Animation(AnimationQueue owner, int interval, float focus) {
		this.owner = owner;
		float p = owner.renderer.getZoom();
		type = ZOOM;
		startTime = System.currentTimeMillis();
		endTime = startTime + interval;
		startValue = p;
		endValue = focus;
		startPos = endPos = null;
	}

	private float interpolate(float ratio) {
		// Linear, e.g. start 10, end 12, ratio 0.25 gives 10.5.
		return startValue + (endValue - startValue) * ratio;
	}

	/** Interpolate between the states based on the given ratio ([0..1], where 0 is startValue and 1 is endValue)
	 * @param ratio */
	public void applyProgress(float ratio) {
		switch (type) {
		case MOVE:
			GeoPoint p = new GeoPoint(
					startPos.x + (endPos.x - startPos.x) * ratio,
					startPos.y + (endPos.y - startPos.y) * ratio,
					startPos.z + (endPos.z - startPos.z) * ratio);
			// Only x and y reach the renderer; the interpolated z is dropped.
			owner.renderer.setCenter(p.x, p.y, 0);
			break;
		case ZOOM:
			owner.renderer.setZoom(interpolate(ratio), 0);
			break;
		case BEARING:
			owner.renderer.setBearing(interpolate(ratio));
			break;
		case TILT:
			owner.renderer.setTilt(interpolate(ratio));
			break;
		}
	}
}
