package com.renvinor.core;

import android.graphics.Bitmap;

import com.renvinor.ui.GestureListener;

/**
 * The view options of one map (MapView.getOptions): the listener that gets taps and frame
 * callbacks, the tile zoom bias, the gestures that are switched on and the background images.
 */
public final class ViewOptions {
	/**
	 * Pixel size of a raster tile.
	 */
	private static final float TILE_SIZE = 256;

	private volatile GestureListener mapListener;
	private volatile float zoomOffset;
	private volatile boolean preloading;
	private volatile boolean horizontalWrap;
	private volatile boolean doubleClickZoom;
	private volatile boolean dualClickZoomOut;
	private Bitmap skyBitmap;
	private Bitmap backgroundPlaneBitmap;

	public float getTileSize() {
		return TILE_SIZE;
	}

	public GestureListener getMapListener() {
		return mapListener;
	}

	public void setMapListener(GestureListener listener) {
		this.mapListener = listener;
	}

	/**
	 * Added to the zoom when the raster tile level is chosen: 1 loads tiles one level more detailed.
	 */
	public float getZoomOffset() {
		return zoomOffset;
	}

	public void setZoomOffset(float zoomOffset) {
		this.zoomOffset = zoomOffset;
	}

	/**
	 * Tangent of the half angle of the wider frustum used to pick tiles when preloading.
	 */
	public float getFrustumScale() {
		return 1.0f;
	}

	/**
	 * Loads the tiles around the visible area too, through a wider culling frustum.
	 */
	public void enablePreloading() {
		preloading = true;
	}

	public boolean isTiltCullingEnabled() {
		return preloading;
	}

	/**
	 * Panning past the date line wraps around, and the worlds on either side are drawn.
	 */
	public void enableSeamlessHorizontalPan() {
		horizontalWrap = true;
	}

	public boolean isHorizontalWrapEnabled() {
		return horizontalWrap;
	}

	public boolean isTerrainEnabled() {
		return horizontalWrap;
	}

	/**
	 * A double tap zooms in one level on the tapped point.
	 */
	public void enableDoubleClickZoomIn() {
		doubleClickZoom = true;
	}

	public boolean isDoubleClickZoomEnabled() {
		return doubleClickZoom;
	}

	/**
	 * A tap with two fingers zooms out one level.
	 */
	public void enableDualClickZoomOut() {
		dualClickZoomOut = true;
	}

	public boolean isZoomOutEnabled() {
		return dualClickZoomOut;
	}

	/**
	 * Whether the click thread waits for a second tap or finger before it reports a tap. Either
	 * click zoom needs that wait.
	 */
	public boolean isDualClickEnabled() {
		return doubleClickZoom || dualClickZoomOut;
	}

	/**
	 * With combined gestures off, a two-finger gesture is either a rotation or a zoom.
	 */
	public boolean isCombinedGesturesEnabled() {
		return false;
	}

	public void setSkyBitmap(Bitmap bitmap) {
		this.skyBitmap = bitmap;
	}

	public Bitmap getSkyBitmap() {
		return skyBitmap;
	}

	public void setBackgroundPlaneBitmap(Bitmap bitmap) {
		this.backgroundPlaneBitmap = bitmap;
	}

	public Bitmap getBackgroundPlaneBitmap() {
		return backgroundPlaneBitmap;
	}
}
