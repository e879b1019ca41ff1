package com.renvinor.render;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.renvinor.core.Direction;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.layer.Layer;

/**
 * MapView passes this to GLSurfaceView.setRenderer, so the GL callbacks run on the GL thread
 * rather than the UI thread.
 */
public interface MapController extends GLSurfaceView.Renderer {
	float getScale(double height);

    GLSurfaceView getSurfaceView();

	GeoPoint getPointAt(double x, double y);

	void setViewport(
			double rotation,
			double sLat,
			double sLng,
			double i,
			double i2,
			double focusLength,
			double zoom,
			boolean centerX,
			boolean centerY,
			boolean forceRedrawOnChange);

	void setBounds(
			double topX,
			double topY,
			double bottomX,
			double bottomY,
			double requestedResolutionZoom,
			boolean recalculateResolution,
			boolean requestRedraw);

	void setCenter(double x, double y, int time);

	void setRotation(float rotation);

	void setTilt(float tilt, float duration);

	void setZoom(float zoom, int duration);

	void setBitmap(Bitmap bitmap);

	/**
	 * MapView passes null here when its map is removed.
	 */
	void setSurfaceView(GLSurfaceView surfaceView);

	void addLayer(Layer layer);

	/**
	 * CullingThread calls this with true before reading camera state and with false in a finally
	 * block afterwards.
	 */
	void setEnabled(boolean enabled);

	/**
	 * The result is returned from MapView.onTouchEvent. True marks the event as consumed.
	 */
	boolean onTouch(MotionEvent motionEvent);

	float getResolution(double height);

    GeoPoint getScreenPoint(double x, double y);

    void reset();

    void setAngle(float cameraAngle);

    void setOffset(float x, float y);

	void setOverlayBitmap(Bitmap bitmap);

    void removeLayer(Layer layer);

	void setAnimating(boolean animating);

    GeoPoint getCamera();

    void moveBy(double dx, double dy);

    void setSpeed(float zoomSpeed);

    GeoPoint getFocusPoint();

    void setFov(float fov);

    Direction getProjection();

    MapState getEnvelope();

    double[] getMatrix();

    float[] getViewMatrix();

    double[] getInverseMatrix();

    float getHeading();

    float getDistance();

	void startZoomIn();

    float getAspect();

	void stopZoomIn();

    float getTilt();

    void pause();
	void resume();

	void start();
	void stop();

	void startRotate();
	void stopRotate();

}
