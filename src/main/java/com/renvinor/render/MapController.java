package com.renvinor.render;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.renvinor.cache.BaseCache;
import com.renvinor.core.Direction;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.layer.Layer;

/**
 * The camera and renderer of one map. MapView passes it to GLSurfaceView.setRenderer, so the GL
 * callbacks run on the GL thread; the camera methods are called from the UI, touch and culling
 * threads. Positions are in internal coordinates (the world spans -500000..500000) unless said
 * otherwise.
 */
public interface MapController extends GLSurfaceView.Renderer {

	GLSurfaceView getSurfaceView();

	/**
	 * MapView passes null here when its map is removed.
	 */
	void setSurfaceView(GLSurfaceView surfaceView);

	/**
	 * Moves the focus point to (x, y), keeping zoom, rotation and tilt.
	 */
	void setCenter(double x, double y, int duration);

	/**
	 * Zoom level 0 shows the whole world in one 256-pixel tile; each level doubles the scale.
	 */
	void setZoom(float zoom, int duration);

	float getZoom();

	/**
	 * Changes the zoom level by delta, keeping the focus point.
	 */
	void zoom(float delta);

	/**
	 * Turns the map so that north is up.
	 */
	void resetRotation();

	/**
	 * Looks straight down at the map.
	 */
	void resetTilt();

	/**
	 * Turns the map to the given rotation in degrees; 0 has north up.
	 */
	void setBearing(float bearing);

	/**
	 * Sets the camera elevation in degrees, as getTilt reads it.
	 */
	void setTilt(float tilt);

	/**
	 * Camera elevation above the map plane in degrees: 90 looks straight down.
	 */
	float getTilt();

	/**
	 * Moves focus and camera smoothly to (x, y); the camera keeps its offset from the focus.
	 */
	void animateFocusTo(double x, double y, int duration);

	/**
	 * Sets camera position, focus point (on the map plane) and up direction in one step. The flags
	 * tell which of rotation, tilt and zoom the change touches.
	 */
	void setLookAtParams(double cameraX, double cameraY, double cameraZ, double focusX, double focusY, double upX,
			double upY, boolean rotated, boolean tilted, boolean zoomed);

	/**
	 * Like the 10-argument form, keeping the up direction.
	 */
	void setLookAtParams(double cameraX, double cameraY, double cameraZ, double focusX, double focusY,
			boolean tilted, boolean zoomed);

	/**
	 * True holds the camera still while the caller reads several values; each true must be paired
	 * with a false, in a finally block.
	 */
	void setLocked(boolean locked);

	GeoPoint getCameraPos();

	/**
	 * The point on the map plane (z = 0) the camera looks at.
	 */
	GeoPoint getFocusPos();

	Direction getUpVector();

	/**
	 * Camera distance from the map at zoom level 0; each zoom level halves it.
	 */
	float getZoom0Distance();

	/**
	 * Near and far clipping distances for a camera at the given height.
	 */
	double getNearPlane(double height);

	double getFarPlane(double height);

	/**
	 * Viewport width over height.
	 */
	float getAspect();

	double[] getModelviewMatrix();

	float[] getProjectionMatrix();

	/**
	 * Projection times modelview.
	 */
	double[] getClipMatrix();

	MapState getMapState();

	/**
	 * The point on the map plane under a screen pixel.
	 */
	GeoPoint screenToWorld(double x, double y);

	/**
	 * A tap at a screen pixel, reported to the map listener in the base layer's projection.
	 */
	void click(float x, float y, boolean longClick);

	/**
	 * The result is returned from MapView.onTouchEvent. True marks the event as consumed.
	 */
	boolean onTouch(MotionEvent motionEvent);

	void onSingleTouchStart();

	void onSingleTouchEnd();

	void onMultiTouchEnd();

	void stopAnimations();

	/**
	 * The focus crossed the date line, to the west when west is true.
	 */
	void wrapHorizontally(boolean west);

	/**
	 * A layer was added or made the base layer.
	 */
	void onLayerChanged(Layer layer);

	/**
	 * The elements of a layer changed, so its visible elements are looked up again.
	 */
	void layerChanged(BaseCache layer);

	/**
	 * New visible elements of a layer are ready to draw.
	 */
	void layerElementsChanged(BaseCache layer);

	/**
	 * Asks the view for a new frame.
	 */
	void requestRender();

	/**
	 * New tile data arrived, so the raster tiles are chosen again.
	 */
	void requestTileUpdate();

	void pause();

	void resume();
}
