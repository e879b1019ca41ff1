package com.renvinor.render;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.renvinor.core.Direction;
import com.renvinor.core.GeoPoint;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Animation queue. Continuously updates the state displayed by the renderer to
 * result in smooth animation appearance.
 * 
 */
public final class AnimationQueue {
	/**
	 * Raw list of Animation; every access goes through a synchronized method.
	 */
	private final List animations = new LinkedList();
	final MapController renderer;
	private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

	public AnimationQueue(MapController renderer) {
		this.renderer = renderer;
	}

	/** Update all the state. */
	public synchronized void update() {
		long time = System.currentTimeMillis();
		for (ListIterator it = animations.listIterator(); it.hasNext(); ) {
			Animation a = (Animation)it.next();
			// Fraction of the duration elapsed, e.g. 250 ms into a 1000 ms animation gives 0.25;
			// it is capped at 1 below so a late frame lands on the end value.
			float ratio = (float)(time - a.startTime) / (a.endTime - a.startTime);
			ratio = interpolator.getInterpolation(Math.min(1, ratio));
			// Progress is applied before the expiry check, so the frame past endTime still applies
			// ratio 1 before the animation is dropped.
			a.applyProgress(ratio);
			// Animation is no longer valid
			if (time > a.endTime)
				it.remove();
		}
		if (!animations.isEmpty()) {
			// Only in case at least one item is present on queue, request
			// redraw to trigger next animation phase
			renderer.requestRender();
		}
	}

	/** Cancel all animations of the specified kind. 
	 *
	 * @param type Animation type (Animation.*)
	 */
	public synchronized void removeByType(int type) {
		for (ListIterator it = animations.listIterator(); it.hasNext(); )
			if (type == ((Animation)it.next()).type) {
				it.remove();
			}
	}

	/**
	 * Animate zooming the screen to the specified level.
	 *
	 * @param interval Interval for the animated change, in milliseconds.
	 * @param focus Desired zoom value.
	 */
	public synchronized void addZoom(final int interval, final float focus) {
		// The new animation starts from the zoom the renderer reports now.
		Animation a = new Animation(this, interval, focus);
		Animation old;
		for (ListIterator it = animations.listIterator(); it.hasNext(); )
			if (Animation.ZOOM == (old = (Animation)it.next()).type) {
				// Shorten the duration if we are already closer to
				// the target than originally
				float unitInterval = Math.abs(old.endValue - old.startValue) / (old.endTime - old.startTime);
				// Example: zoom 10 to 12 over 500 ms gives unitInterval 0.004 per ms and 2 / 0.004
				// = 500 ms. If the zoom already equals the target, the result casts to 0
				// and the clamp below makes it 1 ms.
				int shortenedInterval = (int)(Math.abs(focus - a.startValue) / unitInterval);
				// Keeps the duration between 1 ms and twice the requested interval.
				shortenedInterval = Math.min(interval * 2, shortenedInterval);
				shortenedInterval = Math.max(1, shortenedInterval);
				a = new Animation(this, shortenedInterval, focus);
				// Every earlier zoom animation is dropped, so at most one stays queued.
				it.remove();
			}
		// Added after the scan so the loop never removes the new entry.
		animations.add(a);
		// Starts the render cycle; update() keeps requesting frames while the queue is non-empty.
		renderer.requestRender();
	}

	/**
	 * Animate scrolling the screen to the specified location.
	 *
	 * @param interval Interval for the animated change, in milliseconds.
	 * @param pos Destination.
	 */
	public synchronized void addMove(final int interval, final GeoPoint pos) {
		Animation a = new Animation(this, interval, pos);
		Animation old;
		for (ListIterator it = animations.listIterator(); it.hasNext(); )
			if (Animation.MOVE == (old = (Animation)it.next()).type) {
				// Shorten the duration if we are already closer to
				// the target than originally

				Direction originalDirection = new Direction(old.endPos.x - old.startPos.x,
						old.endPos.y - old.startPos.y, 0);
				Direction remainingDirection = new Direction(pos.x - a.startPos.x,
						pos.y - a.startPos.y, 0);;
				// Distances use x and y only, since z is passed as 0. The same 1 ms
				// fallback as addZoom applies when already at the destination.
				float unitInterval = (float)originalDirection.length() / (old.endTime - old.startTime);
				int remainingInterval = (int)((float)remainingDirection.length() / unitInterval);
				remainingInterval = Math.min(interval * 2, remainingInterval);
				remainingInterval = Math.max(1, remainingInterval);
				a = new Animation(this, remainingInterval, pos);
				it.remove();
			}
		animations.add(a);
		renderer.requestRender();
	}

	/** Process all animations in the queue to completion */
	public synchronized void finish() {
		// Jumps each animation to its end state and empties the queue without requesting a render.
		for (ListIterator it = animations.listIterator(); it.hasNext(); ) {
			Animation a = (Animation)it.next();
			a.applyProgress(1f);
			it.remove();
		}
	}
}
