/*
 * Turns Android touch events into camera changes on a map controller through a small state machine
 * kept in state. While no finger is down (state 6), downs, moves and ups go to a ClickThread; a
 * one-finger drag (state 0) pans the focus by the world distance the finger has moved. When a
 * second pointer lands, state 1 sums each finger's motion to choose tilt, rotate, zoom or a
 * combined gesture, and during a gesture rotate and zoom can hand control to each other. Every
 * camera change reads the camera position, focus and up vector inside
 * setLocked(true)/setLocked(false), transforms them, and writes them back with setLookAtParams.
 */
package com.renvinor.touch;

import android.view.MotionEvent;

import com.renvinor.core.Bounds;
import com.renvinor.core.Direction;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapOptions;
import com.renvinor.core.MapComponents;
import com.renvinor.core.Motion;
import com.renvinor.core.Point;
import com.renvinor.core.Range;
import com.renvinor.core.ViewOptions;
import com.renvinor.geom.MathUtils;
import com.renvinor.render.MapController;
import com.renvinor.ui.MotionUtil;

/**
 * The default touch mode controller which handles fling, drag and zoom
 * gestures, double-taps, as well as screen movements.
 * You can write your own touch controllers to handle custom gestures by
 * implementing the TouchHandler interface.
 */
public final class MapTouchHandler implements TouchHandler
{
	/**
	 * Gesture state: 0 single-pointer drag, 1 two pointers undecided, 2 tilt,
	 * 3 rotate, 4 zoom, 5 combined drag/rotate/zoom, 6 idle.
	 */
	private int state = 6;
	/**
	 * Set when a single touch starts from idle and cleared when a second pointer goes down.
	 * Lifting the finger from a drag reports onSingleTouchEnd only while this is set.
	 */
	private boolean pointerDown;

	/** Start finger-down position. */
	private Point downPoint = new Point((byte) 0);
	/** Current finger position. */
	private Point lastPoint = new Point((byte) 0);
	/** Focus point for pinch and rotate gestures. */
	private Point anchorPoint = new Point((byte) 0);
	/** Current scroll motion. */
	private Motion scrollVelocity = new Motion((byte) 0);
	/** Current drag vector. */
	private Motion dragVector = new Motion((byte) 0);
	/** Length of the current drag vector. */
	private double flingSpeed = -1.0;

	/**
	 * Scratch vectors reused by calcScaleFactor and the gesture code to avoid allocation. They
	 * hold nothing meaningful between calls.
	 */
	private Motion tempVector = new Motion((byte) 0);
	private Motion tempVector2 = new Motion((byte) 0);
	/**
	 * Running sums of each finger's motion while two pointers are undecided. x and y hold net
	 * displacement and z holds total path length in pixels; state 1 reads them to pick a gesture.
	 */
	private Motion primaryMomentum = new Motion((byte) 0);
	private Motion secondaryMomentum = new Motion((byte) 0);

	/** Click detection thread. */
	private ClickThread flingThread;

	/** Map controller instance. */
	private MapController mapController;

	/**
	 * mapOptions supplies the rotation flag, zoom and tilt ranges and the bounds. mapState
	 * supplies the zoom-out, wrap, combined-gesture and double-tap flags.
	 */
	private MapOptions mapOptions;
	private ViewOptions mapState;

	/**
	 * Default constructor.
	 *
	 * @param mapController Map controller to be used
	 * @param mapView MapView instance for this touch handler
	 */
	public MapTouchHandler(MapController mapController, MapComponents mapView)
	{
		this.mapController = mapController;
		this.mapOptions = mapView.options;
		this.mapState = mapView.viewport;
		// onResume replaces this thread when it is no longer alive, and onStop detaches it and
		// shuts it down.
		this.flingThread = new ClickThread(this, this.mapState);
	}

	/**
	 * Estimates how much the change from vector A to vector B is a rotation
	 * rather than a scaling.
	 * 
	 * @param aX Vector A X coordinate
	 * @param aY Vector A Y coordinate
	 * @param bX Vector B X coordinate
	 * @param bY Vector B Y coordinate
	 * @return Ratio of rotation to scaling, 1 if either vector is zero
	 */
	private float calcScaleFactor(double aX, double aY, double bX, double bY)
	{
		float result;
		// A zero vector on either side returns 1. Otherwise p is the absolute projection of B onto
		// A, divided by A's squared length. The numerator is the sine of the angle between them,
		// and the denominator grows as p moves away from 1. Example: A=(1,0), B=(2,1) gives p=2,
		// sine 0.447 and denominator max(-0.5, 1)=1, so the result is 0.447. When p is exactly 1
		// the denominator is 0 and the result is infinity.
		if (((aX == 0.0D) && (aY == 0.0D)) || ((bX == 0.0D) && (bY == 0.0D))) {
			result = 1.0F;
		} else {
			double p = Math.abs(aX * bX + aY * bY) / (aX * aX + aY * aY);
			this.tempVector.set(aX, aY);
			this.tempVector.normalize();
			this.tempVector2.set(bX, bY);
			this.tempVector2.normalize();
			result = (float)(Math.abs(this.tempVector2.x * this.tempVector.y - this.tempVector2.y * this.tempVector.x) / Math.max(1.0D / p - 1.0D, p - 1.0D));
		}
		return result;
	}

	private void handleRotateGesture(float downX, float downY, float lastX, float lastY)
	{
		// A score below 0.25 means the finger vector changed mostly in length, so zoom handles
		// this same event. Zoom hands back only above 3.0, so the two cannot pass one event back
		// and forth.
		if (calcScaleFactor(this.dragVector.x, this.dragVector.y, lastX - downX, lastY - downY) < 0.25F) {
			this.state = 4;
			handleZoomGesture(downX, downY, lastX, lastY);
		} else {
			this.tempVector.set(lastX - downX, lastY - downY);
			this.tempVector.normalize();
			this.tempVector2.set(this.dragVector.x, this.dragVector.y);
			this.tempVector2.normalize();

			// The cosine of the turn from the stored finger vector to the current one. Together
			// with cross it forms the rotation matrix applied to the camera, focus and up vector.
			double dot = this.tempVector2.x * this.tempVector.x + this.tempVector2.y * this.tempVector.y;

			if (mapOptions.isRotationEnabled())
			{
				// When |dot| is exactly 1 there is no turn or a half turn, so nothing is written
				// and dragVector keeps its old value.
				if (Math.abs(dot) < 1.0D)
				{
					final double cross = this.tempVector2.x * this.tempVector.y - this.tempVector2.y * this.tempVector.x;
					this.mapController.setLocked(true);
					try
					{
						final Point mapPoint1 = new Point(this.mapController.getCameraPos());
						final Point mapPoint2 = new Point(this.mapController.getFocusPos());
						final Motion mapVector = new Motion(this.mapController.getUpVector());
						// The camera and focus are rotated about anchorPoint in the ground plane,
						// and their heights are kept.
						this.tempVector.set(this.anchorPoint.x - mapPoint1.x,
								this.anchorPoint.y - mapPoint1.y,
								0.0D);
						this.tempVector.set(this.tempVector.x * dot - this.tempVector.y * cross,
								this.tempVector.x * cross + this.tempVector.y * dot,
								0.0D);
						mapPoint1.set(this.anchorPoint.x - this.tempVector.x,
								this.anchorPoint.y - this.tempVector.y,
								mapPoint1.z);
						this.tempVector.set(this.anchorPoint.x - mapPoint2.x,
								this.anchorPoint.y - mapPoint2.y,
								0.0D);
						this.tempVector.set(this.tempVector.x * dot - this.tempVector.y * cross,
								this.tempVector.x * cross + this.tempVector.y * dot,
								0.0D);
						mapPoint2.set(this.anchorPoint.x - this.tempVector.x,
								this.anchorPoint.y - this.tempVector.y,
								mapPoint2.z);
						mapVector.set(mapVector.x * dot - mapVector.y * cross,
								mapVector.x * cross + mapVector.y * dot,
								0.0D);
						this.mapController.setLookAtParams(mapPoint1.x,
								mapPoint1.y,
								mapPoint1.z,
								mapPoint2.x,
								mapPoint2.y,
								mapVector.x,
								mapVector.y,
								true,
								false,
								false);
					}
					finally
					{
						this.mapController.setLocked(false);
					}
					// The finger vector is saved only after the rotation is applied, so the next
					// event measures its turn from this one.
					this.dragVector.set(lastX - downX, lastY - downY);
				}
			}
		}
	}

	private void handleZoomGesture(float downX, float downY, float lastX, float lastY)
	{
		if (calcScaleFactor(this.dragVector.x, this.dragVector.y, lastX - downX, lastY - downY) > 3.0F) {
			this.state = 3;
			handleRotateGesture(downX, downY, lastX, lastY);
		} else {
			this.tempVector.set(lastX - downX, lastY - downY);

			// The projection of the new finger vector onto the old one, over the old length
			// squared, which is roughly the new length divided by the old. Example: fingers 100 px
			// apart moving to 125 px give dot 1.25 and scale 0.8, bringing the camera and focus
			// 20% closer to the anchor.
			final double dot = (this.dragVector.x * this.tempVector.x +
					this.dragVector.y * this.tempVector.y) /
					this.dragVector.length2D() /
					this.dragVector.length2D();

			// A non-positive dot is skipped. So is NaN from a zero-length dragVector, because the
			// comparison with 0 is then false.
			if (dot > 0.0D) {
				double scale = 1.0D / dot;
				this.mapController.setLocked(true);
				try {
					final float meters = this.mapController.getZoom0Distance();

					final Point mapPoint1 = new Point(this.mapController.getCameraPos());
					final Point mapPoint2 = new Point(this.mapController.getFocusPos());
					final Motion mapVector = new Motion(this.mapController.getUpVector());

					// The camera's own height is used as z, so the focus is treated as lying at
					// height 0.
					this.tempVector.set(mapPoint1.x - mapPoint2.x,
							mapPoint1.y - mapPoint2.y,
							mapPoint1.z);
					double length = this.tempVector.length3D();
					Range ranges = this.mapOptions.getZoomRange();
					// Allowed camera distances halve with each zoom level from the zoom-0
					// distance: farthest meters/2^min, closest meters/2^max. Scale is clamped so
					// the camera-focus distance stays in that span. Example: meters 1000 and range
					// 0..10 allow 0.977 to 1000.
					float minScreenScale = meters / (float)Math.pow(2.0D, ranges.min);

					if (length * scale > minScreenScale) {
						scale = minScreenScale / length;
					} else {
						float maxScreenScale = meters / (float)Math.pow(2.0D, ranges.max);
						if (length * scale < maxScreenScale) {
							scale = maxScreenScale / length;
						}
					}
					this.tempVector.set(this.tempVector.x * scale,
							this.tempVector.y * scale,
							this.tempVector.z * scale);
					mapPoint2.set(this.anchorPoint.x + (mapPoint2.x - this.anchorPoint.x) * scale,
							this.anchorPoint.y + (mapPoint2.y - this.anchorPoint.y) * scale,
							0.0D);
					mapPoint1.set(mapPoint2.x + this.tempVector.x,
							mapPoint2.y + this.tempVector.y,
							this.tempVector.z);
					this.mapController.setLookAtParams(mapPoint1.x,
							mapPoint1.y,
							mapPoint1.z,
							mapPoint2.x,
							mapPoint2.y,
							mapVector.x,
							mapVector.y,
							false,
							false,
							true);
				} finally {
					this.mapController.setLocked(false);
				}
				this.dragVector.set(lastX - downX, lastY - downY);
			}
		}
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onZoomOut()
	 */
	@Override
	public final void onZoomOut()
	{
		if (this.mapState.isZoomOutEnabled()) {
			this.mapController.zoom(-1.0F);
		}
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onClick(float, float)
	 */
	@Override
	public final void onClick(float x, float y)
	{
		this.mapController.click(x, y, false);
	}

	/**
	 * @see TouchHandler#onPointerDown(float, float, float, float)
	 */
	@Override
	public final void onPointerDown(float downX, float downY, float pointerX, float pointerY)
	{
		// Clears the momentum sums and records both fingers in screen pixels, then enters state 1,
		// where the next moves choose the gesture.
		this.primaryMomentum.set(0.0D, 0.0D, 0.0D);
		this.secondaryMomentum.set(0.0D, 0.0D, 0.0D);
		this.downPoint.set(downX, downY, 0.0D);
		this.lastPoint.set(pointerX, pointerY, 0.0D);
		this.state = 1;
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			switch (this.state) {
			// A second pointer during a drag starts two-finger detection in screen coordinates,
			// the same way ACTION_POINTER_2_DOWN does from a drag.
			case 0:
				this.primaryMomentum.set(0.0D, 0.0D, 0.0D);
				this.secondaryMomentum.set(0.0D, 0.0D, 0.0D);
				this.downPoint.set(x, y, 0.0D);
				this.lastPoint.set(MotionUtil.getPointerX(event), MotionUtil.getPointerY(event), 0.0D);
				this.state = 1;
				break;
			// From idle, this starts a single touch, stops running animations, resets the click
			// thread when it is not idle, and passes the down position to it.
			case 6:
				this.pointerDown = true;
				this.mapController.onSingleTouchStart();
				this.mapController.stopAnimations();
				if (!this.flingThread.isIdle()) {
					this.flingThread.reset();
				}
				this.flingThread.onTouchDown(x, y);
				break;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			switch (this.state) {
			// Ending a gesture other than combined goes back to a drag anchored at the world point
			// under the pointer reported by MotionUtil, so the next move pans from there.
			case 1:
			case 2:
			case 3:
			case 4: {
				final float pointerX = MotionUtil.getPointerX(event);
				final float pointerY = MotionUtil.getPointerY(event);
				this.downPoint.set(this.mapController.screenToWorld(pointerX, pointerY));
				this.state = 0;
				this.mapController.onMultiTouchEnd();
				break;
			}
			case 5:
				// In state 5, lastPoint already holds world coordinates, so it is copied without
				// converting again.
				this.downPoint.set(this.lastPoint.x, this.lastPoint.y, 0.0D);
				this.state = 0;
				this.mapController.onMultiTouchEnd();
				break;
			case 0:
				if (this.pointerDown) {
					this.mapController.onSingleTouchEnd();
				}
				this.state = 6;
				break;
			// An up event reaches the click thread only while it reports itself idle.
			case 6:
				if (this.flingThread.isIdle()) {
					this.flingThread.onTouchUp();
				}
				break;
			}
			break;
		// These end a gesture like ACTION_UP, but return to idle since no pointer remains.
		case MotionEvent.ACTION_CANCEL:
			switch (this.state) {
			case 1:
			case 2:
			case 3:
			case 4: {
				final float pointerX = MotionUtil.getPointerX(event);
				final float pointerY = MotionUtil.getPointerY(event);
				this.downPoint.set(this.mapController.screenToWorld(pointerX, pointerY));
				this.state = 6;
				this.mapController.onMultiTouchEnd();
				break;
			}
			case 5:
				this.downPoint.set(this.lastPoint.x, this.lastPoint.y, 0.0D);
				this.state = 6;
				this.mapController.onMultiTouchEnd();
				break;
			case 0:
				if (this.pointerDown) {
					this.mapController.onSingleTouchEnd();
				}
				this.state = 6;
				break;
			case 6:
				if (this.flingThread.isIdle()) {
					this.flingThread.onTouchUp();
				}
				break;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			switch (this.state) {
			// Pan: the camera's offset from the focus is kept, and the focus moves back by the
			// world distance the finger has travelled since downPoint.
			case 0: {
				Point mapPoint1;
				Point mapPoint2;
				this.mapController.setLocked(true);
				try {
					mapPoint1 = new Point(this.mapController.getCameraPos());
					mapPoint2 = new Point(this.mapController.getFocusPos());
				} finally {
					this.mapController.setLocked(false);
				}
				mapPoint1.set(mapPoint1.x - mapPoint2.x, mapPoint1.y - mapPoint2.y);
				final GeoPoint geoPoint = this.mapController.screenToWorld(x, y);
				this.tempVector.set(geoPoint.x - this.downPoint.x, geoPoint.y - this.downPoint.y);
				mapPoint2.set(mapPoint2.x - this.tempVector.x, mapPoint2.y - this.tempVector.y);

				final boolean horizontalWrapEnabled = this.mapState.isHorizontalWrapEnabled();
				Bounds bounds = this.mapOptions.getBounds();
				// The x coordinate is clamped unless wrapping is on and the bounds are exactly
				// -500000..500000. The y coordinate is always clamped.
				if ((!horizontalWrapEnabled) || (bounds.minX != -500000.0D) || (bounds.maxX != 500000.0D)) {
					mapPoint2.x = MathUtils.clamp(mapPoint2.x, bounds.minX, bounds.maxX);
				}
				mapPoint2.y = MathUtils.clamp(mapPoint2.y, bounds.minY, bounds.maxY);

				// Wrap the focus point around the horizontal edges of the world
				int currentMap = 0;
				// A focus past an edge re-enters from the other side by the amount it overshot.
				// Example: x 500100 becomes -499900, with currentMap set to 1.
				if (horizontalWrapEnabled) {
					if (mapPoint2.x > 500000.0D) {
						mapPoint2.x = -500000.0D + (mapPoint2.x - 500000.0D);
						currentMap = 1;
					} else if (mapPoint2.x < -500000.0D) {
						currentMap = -1;
						mapPoint2.x = 500000.0D + (mapPoint2.x + 500000.0D);
					}
				}

				// The camera is rebuilt from the new focus plus the offset saved earlier, so
				// panning never changes that offset.
				mapPoint1.set(mapPoint2.x + mapPoint1.x, mapPoint2.y + mapPoint1.y);
				this.mapController.setLookAtParams(mapPoint1.x,
						mapPoint1.y,
						mapPoint1.z,
						mapPoint2.x,
						mapPoint2.y,
						false,
						false);
				if (currentMap != 0) {
					// Passes true when the focus crossed the left edge and false when it crossed
					// the right.
					this.mapController.wrapHorizontally(currentMap == -1);
				}
				// Re-reading the world point from the updated view makes the next move measure
				// only new finger travel.
				this.downPoint.set(this.mapController.screenToWorld(x, y));
				break;
			}
			case 1: {
				final float pointer2X = MotionUtil.getPointerX(event);
				final float pointer2Y = MotionUtil.getPointerY(event);
				// Fingers more than 360 px apart vertically go straight to the combined gesture.
				if (Math.abs(y - pointer2Y) > 360.0F) {
					this.state = 5;
				} else {
					this.tempVector.set(x - this.downPoint.x, y - this.downPoint.y);
					this.primaryMomentum.set(this.primaryMomentum.x + this.tempVector.x,
							this.primaryMomentum.y + this.tempVector.y,
							this.primaryMomentum.z + this.tempVector.length2D());
					this.tempVector.set(pointer2X - this.lastPoint.x, pointer2Y - this.lastPoint.y);
					this.secondaryMomentum.set(this.secondaryMomentum.x + this.tempVector.x,
							this.secondaryMomentum.y + this.tempVector.y,
							this.secondaryMomentum.z + this.tempVector.length2D());

					// Once either finger has travelled more than 10 px, vertical motions that are
					// opposite (or where one is zero) rule out tilt and select the combined
					// gesture.
					if (((this.primaryMomentum.z > 10.0D) || (this.secondaryMomentum.z > 10.0D)) && (this.primaryMomentum.y * this.secondaryMomentum.y <= 0.0D)) {
						this.state = 5;
					}

					// After 30 px, a finger whose net motion is closer to horizontal than 45
					// degrees (|x|/length above 0.707) selects the combined gesture; otherwise
					// tilt is chosen. Example: net (20, 25) gives 20/32.0 = 0.625, so that finger
					// counts as vertical.
					if (this.state == 1 && (this.primaryMomentum.z > 30.0D || this.secondaryMomentum.z > 30.0D)) {
						float angle = (float)(this.primaryMomentum.x / this.primaryMomentum.length2D());
						if (Math.abs(angle) > 0.707F) {
							this.state = 5;
						} else {
							angle = (float)(this.secondaryMomentum.x / this.secondaryMomentum.length2D());
							if (Math.abs(angle) > 0.707F) {
								this.state = 5;
							} else {
								this.state = 2;
							}
						}
					}
				}
				// With combined gestures off, state 5 becomes rotate when the score comparing the
				// start finger vector with the current one is above 0.75, and zoom otherwise.
				if (this.state == 5 && !this.mapState.isCombinedGesturesEnabled()) {
					float scaleFactor = calcScaleFactor(this.downPoint.x - this.lastPoint.x, this.downPoint.y - this.lastPoint.y, pointer2X - x, pointer2Y - y);
					if (scaleFactor > 0.75F) {
						this.state = 3;
					} else {
						this.state = 4;
					}
				}
				// Rotate and zoom keep screen points and set the anchor to the world point under
				// the fingers' midpoint. Combined keeps world points and stores their distance in
				// flingSpeed. Tilt and undecided keep plain screen points.
				switch (this.state) {
				case 4:
				case 3:
					this.downPoint.set(x, y);
					this.lastPoint.set(pointer2X, pointer2Y);
					this.dragVector.set(this.lastPoint.x - this.downPoint.x, this.lastPoint.y - this.downPoint.y);
					this.anchorPoint.set(this.mapController.screenToWorld((x + pointer2X) * 0.5D, (y + pointer2Y) * 0.5D));
					break;
				case 5:
					this.downPoint.set(this.mapController.screenToWorld(x, y));
					this.lastPoint.set(this.mapController.screenToWorld(pointer2X, pointer2Y));
					this.dragVector.set(this.lastPoint.x - this.downPoint.x, this.lastPoint.y - this.downPoint.y);
					this.flingSpeed = this.dragVector.length2D();
					break;
				default:
					this.downPoint.set(x, y);
					this.lastPoint.set(pointer2X, pointer2Y);
				}
				break;
			}
			case 3:
				handleRotateGesture(x, y, MotionUtil.getPointerX(event), MotionUtil.getPointerY(event));
				break;
			case 4:
				handleZoomGesture(x, y, MotionUtil.getPointerX(event), MotionUtil.getPointerY(event));
				break;
			case 2: {
				GeoPoint mapPoint1;
				GeoPoint mapPoint2;
				Direction mapVector;
				this.mapController.setLocked(true);
				try {
					mapPoint1 = this.mapController.getCameraPos();
					mapPoint2 = this.mapController.getFocusPos();
					mapVector = this.mapController.getUpVector();
				} finally {
					this.mapController.setLocked(false);
				}
				this.tempVector.set(mapPoint1.x - mapPoint2.x, mapPoint1.y - mapPoint2.y, mapPoint1.z);
				final double length = this.tempVector.length3D();
				// The current tilt is the camera's elevation angle, asin of height over distance
				// (the ratio kept in [-1, 1]), plus the vertical finger travel times a fixed
				// per-pixel factor.
				final float referenceTilt = (float)((float)Math.asin(Math.max(-1.0D, Math.min(1.0D, this.tempVector.z / length))) + (y - this.downPoint.y) * 0.003490658476948738D);
				final Range range = this.mapOptions.getTiltRange();
				final double sin = Math.sin(MathUtils.clamp(Math.max(range.min, Math.min(range.max, referenceTilt)), range.min, range.max));
				this.tempVector.z = sin * length;
				// The camera keeps its distance from the focus, and only the split between height
				// and ground offset changes. It is placed behind the focus along the up vector.
				final double horizontalLength = Math.sqrt(Math.max(0.0D, length * length - this.tempVector.z * this.tempVector.z));
				this.mapController.setLookAtParams(mapPoint2.x - mapVector.x * horizontalLength,
						mapPoint2.y - horizontalLength * mapVector.y,
						this.tempVector.z,
						mapPoint2.x,
						mapPoint2.y,
						true,
						true);
				// Stored in screen pixels because tilt measures finger travel in pixels.
				this.downPoint.set(x, y);
				break;
			}
			case 5: {
				final float pointer2X = MotionUtil.getPointerX(event);
				final float pointer2Y = MotionUtil.getPointerY(event);
				Point mapPoint1;
				Point mapPoint2;
				Motion mapVector;
				float meters;
				this.mapController.setLocked(true);
				try {
					mapPoint1 = new Point(this.mapController.getCameraPos());
					mapPoint2 = new Point(this.mapController.getFocusPos());
					mapVector = new Motion(this.mapController.getUpVector());
					meters = this.mapController.getZoom0Distance();
				} finally {
					this.mapController.setLocked(false);
				}

				// Combined gesture: pans by the first finger's world travel, turns by the rotation
				// of the finger vector, and scales by the ratio of old to new finger distance, all
				// about the first finger's previous world point in downPoint.
				final GeoPoint geoPoint1 = this.mapController.screenToWorld(x, y);
				final GeoPoint geoPoint2 = this.mapController.screenToWorld(pointer2X, pointer2Y);
				this.scrollVelocity.set(geoPoint2.x - geoPoint1.x,
						geoPoint2.y - geoPoint1.y,
						0.0D);

				final double scrollVelocityLength = this.scrollVelocity.length2D();
				this.tempVector.set(geoPoint1.x - this.downPoint.x,
						geoPoint1.y - this.downPoint.y,
						0.0D);
				mapPoint1.set(mapPoint1.x - this.tempVector.x,
						mapPoint1.y - this.tempVector.y,
						mapPoint1.z);
				mapPoint2.set(mapPoint2.x - this.tempVector.x,
						mapPoint2.y - this.tempVector.y,
						mapPoint2.z);
				if (this.mapOptions.isRotationEnabled()) {
					// flingSpeed holds dragVector's length, so dividing by the product of the two
					// lengths makes rotX and rotY the cosine and sine of the turn from dragVector
					// to scrollVelocity.
					final double flingVelocity = this.flingSpeed * scrollVelocityLength;
					if (Math.abs(flingVelocity) > 0.0D) {
						final double rotX = (this.scrollVelocity.x * this.dragVector.x +
								this.scrollVelocity.y * this.dragVector.y) / flingVelocity;

						final double rotY = (this.scrollVelocity.x * this.dragVector.y -
								this.scrollVelocity.y * this.dragVector.x) / flingVelocity;

						this.tempVector.set(this.downPoint.x - mapPoint1.x,
								this.downPoint.y - mapPoint1.y,
								0.0D);
						this.tempVector.set(this.tempVector.x * rotX - this.tempVector.y * rotY,
								this.tempVector.x * rotY + this.tempVector.y * rotX,
								0.0D);
						mapPoint1.set(this.downPoint.x - this.tempVector.x,
								this.downPoint.y - this.tempVector.y,
								mapPoint1.z);
						this.tempVector.set(this.downPoint.x - mapPoint2.x,
								this.downPoint.y - mapPoint2.y,
								0.0D);
						this.tempVector.set(this.tempVector.x * rotX - this.tempVector.y * rotY,
								this.tempVector.x * rotY + this.tempVector.y * rotX,
								0.0D);
						mapPoint2.set(this.downPoint.x - this.tempVector.x,
								this.downPoint.y - this.tempVector.y,
								mapPoint2.z);

						mapVector.set(mapVector.x * rotX - mapVector.y * rotY,
								mapVector.x * rotY + mapVector.y * rotX,
								0.0D);
					}
				}

				this.tempVector.set(mapPoint1.x - mapPoint2.x,
						mapPoint1.y - mapPoint2.y,
						mapPoint1.z);
				final double tiltedDistance = this.tempVector.length3D();
				if ((Math.abs(tiltedDistance) > 0.0D) && (Math.abs(scrollVelocityLength) > 0.0D)) {
					// The ratio of the old finger distance to the new one. Fingers spreading from
					// 200 to 250 world units give 0.8, which moves the camera and focus 20%
					// closer; the result is clamped to the zoom range as in zoom handling.
					double screenSpeedFactor = this.flingSpeed / scrollVelocityLength;
					final Range ranges = this.mapOptions.getZoomRange();
					final float maxScreenScale = meters / (float)Math.pow(2.0D, ranges.min);
					if (tiltedDistance * screenSpeedFactor > maxScreenScale) {
						screenSpeedFactor = maxScreenScale / tiltedDistance;
					} else {
						final float minScreenScale = meters / (float)Math.pow(2.0D, ranges.max);
						if (tiltedDistance * screenSpeedFactor < minScreenScale) {
							screenSpeedFactor = minScreenScale / tiltedDistance;
						}
					}
					this.tempVector.set(this.tempVector.x * screenSpeedFactor,
							this.tempVector.y * screenSpeedFactor,
							this.tempVector.z * screenSpeedFactor);
					mapPoint2.set(this.downPoint.x + (mapPoint2.x - this.downPoint.x) * screenSpeedFactor,
							this.downPoint.y + (mapPoint2.y - this.downPoint.y) * screenSpeedFactor,
							0.0D);
				}

				final boolean horizontalWrapEnabled = this.mapState.isHorizontalWrapEnabled();
				Bounds bounds = this.mapOptions.getBounds();
				if ((!horizontalWrapEnabled) || (bounds.minX != -500000.0D) || (bounds.maxX != 500000.0D)) {
					mapPoint2.x = MathUtils.clamp(mapPoint2.x, bounds.minX, bounds.maxX);
				}
				mapPoint2.y = MathUtils.clamp(mapPoint2.y, bounds.minY, bounds.maxY);

				// Wrap the focus point around the horizontal edges of the world
				int currentMap = 0;
				if (horizontalWrapEnabled) {
					if (mapPoint2.x > 500000.0D) {
						mapPoint2.x = -500000.0D + (mapPoint2.x - 500000.0D);
						currentMap = 1;
					} else if (mapPoint2.x < -500000.0D) {
						currentMap = -1;
						mapPoint2.x = 500000.0D + (mapPoint2.x + 500000.0D);
					}
				}

				mapPoint1.set(mapPoint2.x + tempVector.x,
						mapPoint2.y + tempVector.y,
						tempVector.z);
				this.mapController.setLookAtParams(mapPoint1.x,
						mapPoint1.y,
						mapPoint1.z,
						mapPoint2.x,
						mapPoint2.y,
						mapVector.x,
						mapVector.y,
						true,
						true,
						true);
				if (currentMap != 0) {
					mapController.wrapHorizontally(currentMap == -1);
				}
				// The new world points and their distance become the reference for the next
				// combined step.
				this.downPoint.set(this.mapController.screenToWorld(x, y));
				this.lastPoint.set(this.mapController.screenToWorld(pointer2X, pointer2Y));
				this.dragVector.set(this.lastPoint.x - this.downPoint.x, this.lastPoint.y - this.downPoint.y, 0.0D);
				this.flingSpeed = this.dragVector.length2D();
				break;
			}
			// Idle moves are passed on only while the click thread reports itself idle.
			case 6:
				if (this.flingThread.isIdle()) {
					this.flingThread.onTouchMove(x, y);
				}
				break;
			}
			break;
		// Clearing pointerDown means a drag left over from this gesture does not report
		// onSingleTouchEnd when the finger lifts.
		case MotionEvent.ACTION_POINTER_2_DOWN: {
			final float pointer2X = MotionUtil.getPointerX(event);
			final float pointer2Y = MotionUtil.getPointerY(event);
			this.pointerDown = false;
			this.mapController.stopAnimations();
			switch (this.state) {
			case 0:
				this.primaryMomentum.set(0.0D, 0.0D, 0.0D);
				this.secondaryMomentum.set(0.0D, 0.0D, 0.0D);
				this.downPoint.set(x, y, 0.0D);
				this.lastPoint.set(pointer2X, pointer2Y, 0.0D);
				this.state = 1;
				break;
			case 6:
				// From idle, the second pointer goes to the click thread when it is idle;
				// otherwise two-finger detection starts directly.
				if (this.flingThread.isIdle()) {
					this.flingThread.onPointerDown(pointer2X, pointer2Y);
					break;
				}
				onPointerDown(x, y, pointer2X, pointer2Y);
				break;
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_2_UP:
			switch (this.state) {
			case 1:
			case 2:
			case 3:
			case 4:
				// The drag continues from the world point under the event's primary coordinates.
				this.downPoint.set(this.mapController.screenToWorld(x, y));
				this.state = 0;
				this.mapController.onMultiTouchEnd();
				break;
			case 5:
				// downPoint is left as the world point stored by the last combined step.
				this.state = 0;
				this.mapController.onMultiTouchEnd();
				break;
			case 6:
				if (this.flingThread.isIdle()) {
					this.flingThread.onPointerUp();
				}
				break;
			}
			break;
		}
		return true;
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onResume()
	 */
	@Override
	public final void onResume()
	{
		// A dead thread is replaced rather than reused.
		if (!this.flingThread.isAlive()) {
			this.flingThread = new ClickThread(this, this.mapState);
		}
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onLongClick(float, float)
	 */
	@Override
	public final void onLongClick(float x, float y)
	{
		// Passes true as the third argument, where onClick passes false.
		this.mapController.click(x, y, true);
		// The finger is still down, so the next move starts a drag from the held world position.
		onDown(x, y);
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onStop()
	 */
	@Override
	public final void onStop()
	{
		// The thread is detached before it is shut down.
		this.flingThread.detach();
		this.flingThread.shutdown();
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onDoubleTap(float, float)
	 */
	@Override
	public final void onDoubleTap(float x, float y)
	{
		if (this.mapState.isDoubleClickZoomEnabled()) {
			// The world point is read before zooming, so it is the point under the tap in the view
			// the user saw.
			final GeoPoint mapPoint = this.mapController.screenToWorld(x, y);
			this.mapController.zoom(1.0F);
			this.mapController.animateFocusTo(mapPoint.x, mapPoint.y, 300);
		}
	}

	/**
	 * @see com.renvinor.touch.TouchHandler#onDown(float, float)
	 */
	@Override
	public final void onDown(float x, float y)
	{
		// Stored in world coordinates because the state-0 drag compares world positions.
		this.downPoint.set(this.mapController.screenToWorld(x, y));
		this.state = 0;
	}
}
