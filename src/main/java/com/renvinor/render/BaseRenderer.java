package com.renvinor.render;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.renvinor.cache.BaseCache;
import com.renvinor.core.FloatColor;
import com.renvinor.core.Direction;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapOptions;
import com.renvinor.core.MapState;
import com.renvinor.core.MapComponents;
import com.renvinor.geom.GeometryConstants;
import com.renvinor.geom.MathUtils;
import com.renvinor.geom.MatrixUtils;
import com.renvinor.layer.Layer;
import com.renvinor.ui.GestureListener;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * STAND-IN for the map SDK's OpenGL renderer, which the tree lacks and which is not rebuilt here.
 * It keeps the camera (focus point, camera position, up direction, zoom, rotation, tilt), its
 * matrices and the screen-to-map conversion, runs the engine's culling threads (element layers and
 * raster tiles) and passes touches to the touch handler and taps to the map listener. Its frames
 * draw nothing themselves: the draw passes are empty, and a frame only loads the camera matrices and
 * hands the frame to the map listener for its overlay. Robolectric gives no GL surface, so there
 * the viewport is the view's size (or the display's before layout) and the GL callbacks run only
 * when a test calls them.
 */
public class BaseRenderer implements MapController {
	/**
	 * World units per pixel at zoom 0: the world (1000000 units) fills one 256-pixel tile.
	 */
	private static final double UNITS_PER_PIXEL_AT_ZOOM0 = 1000000.0 / 256.0;

	protected final MapComponents components;
	protected final MapOptions options;
	protected GLSurfaceView mapView;
	protected final ReentrantLock renderLock = new ReentrantLock();

	protected GeoPoint focusPos = new GeoPoint(0, 0, 0);
	protected GeoPoint cameraPos = new GeoPoint(0, 0, 1);
	protected Direction upVector = new Direction(0, 1, 0);
	private float zoom;
	private float rotation;
	private float tilt = 90;

	protected final double[] viewMatrix = new double[16];
	protected final double[] localViewMatrix = new double[16];
	protected final float[] viewMatrixFloat = new float[16];
	protected final double[] cameraVector = new double[4];
	protected final double[] transformedCamera = new double[4];
	protected final float[] projectionMatrix = new float[16];
	protected final float[] modelviewMatrix = new float[16];
	private final double[] clipMatrix = new double[16];
	protected double nearPlane;
	protected double farPlane;
	protected float viewportWidth;
	protected float viewportHeight;
	protected float halfWidth;
	protected float aspectRatio;
	protected float fovTangent;
	protected float fovCosine;
	private boolean surfaceSized;

	protected volatile boolean renderRequested;
	protected boolean viewChanged;
	protected long frameStartTime;
	protected int lastFrameTime;
	protected volatile int stateVersion;
	protected int drawnStateVersion;

	private final QuadNode tileTree = new QuadNode();
	private CullingThread cullingThread;
	private RasterCullTask rasterCullTask;

	public BaseRenderer(MapComponents components) {
		this.components = components;
		this.options = components.options;
	}

	@Override
	public GLSurfaceView getSurfaceView() {
		return mapView;
	}

	@Override
	public void setSurfaceView(GLSurfaceView surfaceView) {
		renderLock.lock();
		try {
			this.mapView = surfaceView;
			if (surfaceView != null) {
				updateCamera();
			}
		} finally {
			renderLock.unlock();
		}
	}

	// ////////////////////////////////////
	// Camera
	//

	@Override
	public void setCenter(double x, double y, int duration) {
		renderLock.lock();
		try {
			focusPos = new GeoPoint(x, y, 0);
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void animateFocusTo(double x, double y, int duration) {
		setCenter(x, y, duration);
	}

	@Override
	public void setZoom(float zoom, int duration) {
		renderLock.lock();
		try {
			this.zoom = (float) MathUtils.clamp(zoom, options.getZoomRange().min, options.getZoomRange().max);
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public float getZoom() {
		return zoom;
	}

	@Override
	public void zoom(float delta) {
		renderLock.lock();
		try {
			setZoom(zoom + delta, 0);
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void resetRotation() {
		renderLock.lock();
		try {
			rotation = 0;
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void resetTilt() {
		renderLock.lock();
		try {
			tilt = 90;
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void setBearing(float bearing) {
		renderLock.lock();
		try {
			rotation = bearing;
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void setTilt(float tilt) {
		renderLock.lock();
		try {
			this.tilt = tilt;
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public float getTilt() {
		return tilt;
	}

	@Override
	public void setLookAtParams(double cameraX, double cameraY, double cameraZ, double focusX, double focusY,
			double upX, double upY, boolean rotated, boolean tilted, boolean zoomed) {
		renderLock.lock();
		try {
			final double len = Math.sqrt(upX * upX + upY * upY);
			upVector = new Direction(upX / len, upY / len, 0);
			setLookAtParams(cameraX, cameraY, cameraZ, focusX, focusY, tilted, zoomed);
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void setLookAtParams(double cameraX, double cameraY, double cameraZ, double focusX, double focusY,
			boolean tilted, boolean zoomed) {
		renderLock.lock();
		try {
			final double dx = cameraX - focusX;
			final double dy = cameraY - focusY;
			final double distance = Math.sqrt(dx * dx + dy * dy + cameraZ * cameraZ);
			focusPos = new GeoPoint(focusX, focusY, 0);
			zoom = (float) (Math.log(getZoom0Distance() / distance) / Math.log(2));
			tilt = (float) Math.toDegrees(Math.asin(MathUtils.clamp(cameraZ / distance, -1, 1)));
			rotation = (float) Math.toDegrees(Math.atan2(-upVector.x, upVector.y));
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void setLocked(boolean locked) {
		if (locked) {
			renderLock.lock();
		} else {
			renderLock.unlock();
		}
	}

	@Override
	public GeoPoint getCameraPos() {
		return cameraPos;
	}

	@Override
	public GeoPoint getFocusPos() {
		return focusPos;
	}

	@Override
	public Direction getUpVector() {
		return upVector;
	}

	@Override
	public float getZoom0Distance() {
		return (float) (UNITS_PER_PIXEL_AT_ZOOM0 * viewportHeight / 2 / GeometryConstants.TAN_35_DEG);
	}

	@Override
	public double getNearPlane(double height) {
		return height * 0.5;
	}

	/**
	 * Far enough for the top of the screen at the lowest tilt allowed.
	 */
	@Override
	public double getFarPlane(double height) {
		return height * 8;
	}

	@Override
	public float getAspect() {
		return aspectRatio;
	}

	@Override
	public double[] getModelviewMatrix() {
		return viewMatrix.clone();
	}

	@Override
	public float[] getProjectionMatrix() {
		return projectionMatrix.clone();
	}

	@Override
	public double[] getClipMatrix() {
		return clipMatrix.clone();
	}

	@Override
	public MapState getMapState() {
		return new MapState(zoom);
	}

	@Override
	public GeoPoint screenToWorld(double x, double y) {
		renderLock.lock();
		try {
			// View direction, side and up axes of the camera
			double fx = focusPos.x - cameraPos.x, fy = focusPos.y - cameraPos.y, fz = -cameraPos.z;
			double fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
			fx /= fl;
			fy /= fl;
			fz /= fl;
			double sx = fy * upVector.z - fz * upVector.y;
			double sy = fz * upVector.x - fx * upVector.z;
			double sz = fx * upVector.y - fy * upVector.x;
			double sl = Math.sqrt(sx * sx + sy * sy + sz * sz);
			sx /= sl;
			sy /= sl;
			sz /= sl;
			double ux = sy * fz - sz * fy, uy = sz * fx - sx * fz, uz = sx * fy - sy * fx;
			// Ray through the pixel, met with the plane z = 0
			double nx = (2 * x / viewportWidth - 1) * GeometryConstants.TAN_35_DEG * aspectRatio;
			double ny = (1 - 2 * y / viewportHeight) * GeometryConstants.TAN_35_DEG;
			double rx = fx + sx * nx + ux * ny;
			double ry = fy + sy * nx + uy * ny;
			double rz = fz + sz * nx + uz * ny;
			double t = -cameraPos.z / rz;
			return new GeoPoint(cameraPos.x + rx * t, cameraPos.y + ry * t, 0);
		} finally {
			renderLock.unlock();
		}
	}

	/**
	 * Works out camera position and matrices from focus, zoom, rotation and tilt, and counts a new
	 * camera state.
	 */
	private void cameraChanged() {
		updateCamera();
		stateVersion++;
		scheduleCulling();
		requestRender();
	}

	/**
	 * Camera position and matrices from focus, zoom, rotation, tilt and the viewport size.
	 */
	protected void updateCamera() {
		if (!surfaceSized) {
			measureViewport();
		}
		final double rot = Math.toRadians(rotation);
		final double elevation = Math.toRadians(tilt);
		upVector = new Direction(-Math.sin(rot), Math.cos(rot), 0);
		final double distance = getZoom0Distance() / Math.pow(2, zoom);
		final double back = distance * Math.cos(elevation);
		cameraPos = new GeoPoint(focusPos.x - upVector.x * back, focusPos.y - upVector.y * back,
				distance * Math.sin(elevation));

		nearPlane = getNearPlane(cameraPos.z);
		farPlane = getFarPlane(cameraPos.z);
		MatrixUtils.setLookAtM(viewMatrix, cameraPos.x, cameraPos.y, cameraPos.z, focusPos.x, focusPos.y, 0,
				upVector.x, upVector.y, upVector.z);
		MatrixUtils.copyToFloat(viewMatrixFloat, viewMatrix);
		MatrixUtils.copyToFloat(modelviewMatrix, viewMatrix);
		final double top = nearPlane * GeometryConstants.TAN_35_DEG;
		MatrixUtils.setFrustumM(projectionMatrix, -top * aspectRatio, top * aspectRatio, -top, top, nearPlane, farPlane);
		final double[] projection = new double[16];
		MatrixUtils.copyToDouble(projection, projectionMatrix);
		MatrixUtils.multiplyMM(clipMatrix, projection, viewMatrix);
		viewChanged = true;
	}

	/**
	 * Without a GL surface the viewport is the view's size, or the display's before layout.
	 */
	private void measureViewport() {
		int width = 0;
		int height = 0;
		if (mapView != null) {
			width = mapView.getWidth();
			height = mapView.getHeight();
			if (width == 0 || height == 0) {
				final DisplayMetrics metrics = mapView.getContext().getResources().getDisplayMetrics();
				width = metrics.widthPixels;
				height = metrics.heightPixels;
			}
		}
		if (width > 0 && height > 0) {
			setViewport(width, height);
		}
	}

	private void setViewport(int width, int height) {
		viewportWidth = width;
		viewportHeight = height;
		halfWidth = width / 2f;
		aspectRatio = viewportWidth / viewportHeight;
		fovTangent = aspectRatio * GeometryConstants.TAN_35_DEG;
		fovCosine = (float) Math.cos(Math.atan(fovTangent)) * GeometryConstants.COS_35_DEG;
	}

	// ////////////////////////////////////
	// Culling and layers
	//

	/**
	 * Every element layer and the raster tiles are looked up again for the new view.
	 */
	private void scheduleCulling() {
		if (cullingThread != null) {
			for (Iterator i = components.layers.getUpdatableLayers().iterator(); i.hasNext();) {
				cullingThread.schedule((BaseCache) i.next(), 0);
			}
			rasterCullTask.schedule(0);
		}
	}

	@Override
	public void onLayerChanged(Layer layer) {
		if (cullingThread != null) {
			if (layer instanceof BaseCache) {
				cullingThread.schedule((BaseCache) layer, 0);
			}
			rasterCullTask.schedule(0);
		}
	}

	@Override
	public void layerChanged(BaseCache layer) {
		if (cullingThread != null) {
			cullingThread.schedule(layer, 0);
		}
	}

	@Override
	public void layerElementsChanged(BaseCache layer) {
		requestRender();
	}

	@Override
	public void requestTileUpdate() {
		if (rasterCullTask != null) {
			rasterCullTask.schedule(0);
		}
	}

	@Override
	public void requestRender() {
		renderRequested = true;
		final GLSurfaceView view = mapView;
		if (view != null) {
			view.requestRender();
		}
	}

	/**
	 * Starts the culling threads and looks everything up for the current view.
	 */
	@Override
	public void resume() {
		renderLock.lock();
		try {
			if (cullingThread == null) {
				cullingThread = new CullingThread(this, components);
				rasterCullTask = new RasterCullTask(this, components, tileTree);
				cullingThread.activate();
				rasterCullTask.activate();
			}
			scheduleCulling();
		} finally {
			renderLock.unlock();
		}
	}

	/**
	 * Stops the culling threads; resume starts new ones.
	 */
	@Override
	public void pause() {
		CullingThread culling;
		RasterCullTask raster;
		renderLock.lock();
		try {
			culling = cullingThread;
			raster = rasterCullTask;
			cullingThread = null;
			rasterCullTask = null;
		} finally {
			renderLock.unlock();
		}
		if (culling != null) {
			culling.requestQuit();
			raster.cancel();
			culling.awaitTermination();
			raster.dispose();
		}
	}

	// ////////////////////////////////////
	// Input
	//

	@Override
	public boolean onTouch(MotionEvent motionEvent) {
		return components.input.onTouchEvent(motionEvent);
	}

	@Override
	public void click(float x, float y, boolean longClick) {
		final GestureListener listener = components.viewport.getMapListener();
		if (listener != null) {
			final GeoPoint world = screenToWorld(x, y);
			final GeoPoint point = components.layers.getProjection().screenToMap(world.x, world.y);
			listener.sendTap(point.x, point.y, longClick);
		}
	}

	/**
	 * The stand-in has no kinetic panning or camera animations, so the touch phases need no work.
	 */
	@Override
	public void onSingleTouchStart() {
	}

	@Override
	public void onSingleTouchEnd() {
	}

	@Override
	public void onMultiTouchEnd() {
	}

	@Override
	public void stopAnimations() {
	}

	/**
	 * The touch handler has already moved the focus to the other side; the stand-in draws nothing
	 * that would need moving with it.
	 */
	@Override
	public void wrapHorizontally(boolean west) {
	}

	// ////////////////////////////////////
	// GL callbacks
	//

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		renderLock.lock();
		try {
			surfaceSized = true;
			setViewport(width, height);
			gl.glViewport(0, 0, width, height);
			cameraChanged();
		} finally {
			renderLock.unlock();
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		renderRequested = false;
		frameStartTime = System.currentTimeMillis();
		drawnStateVersion = stateVersion;

		beginFrame(gl);
		uploadTextures(gl);
		updateAnimations();
		updateMapState();
		renderLock.lock();
		try {
			updateCamera();
		} finally {
			renderLock.unlock();
		}
		loadMatrices(gl);
		setupDepthBuffer(gl);
		setupBlending(gl);

		final FloatColor col = options.getBackgroundColor();
		gl.glClearColor(col.red, col.green, col.blue, col.alpha);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		drawBackground(gl);
		drawTiles(gl);
		drawGroundElements(gl);
		drawLines(gl);
		drawPolygons(gl);
		drawLabels(gl);
		drawBillboards(gl);
		drawOverlays(gl);
		lastFrameTime = (int) (System.currentTimeMillis() - frameStartTime);
		endFrame(gl);
	}

	protected void loadMatrices(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadMatrixf(projectionMatrix, 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(modelviewMatrix, 0);
	}

	/**
	 * Hands the frame to the map listener, which draws its overlay in map coordinates. The scale
	 * passed is 2 to the power of the zoom.
	 */
	protected void drawOverlays(GL10 gl) {
		final GestureListener listener = components.viewport.getMapListener();
		if (listener != null) {
			listener.onDraw(gl, (float) Math.pow(2, zoom));
		}
	}

	// The stand-in's passes below draw nothing: no sky, tiles, elements or labels.

	protected void beginFrame(GL10 gl) {
	}

	protected void uploadTextures(GL10 gl) {
	}

	protected void updateAnimations() {
	}

	protected void updateMapState() {
	}

	protected void setupDepthBuffer(GL10 gl) {
	}

	protected void setupBlending(GL10 gl) {
	}

	protected void drawBackground(GL10 gl) {
	}

	protected void drawTiles(GL10 gl) {
	}

	protected void drawGroundElements(GL10 gl) {
	}

	protected void drawLines(GL10 gl) {
	}

	protected void drawPolygons(GL10 gl) {
	}

	protected void drawLabels(GL10 gl) {
	}

	protected void drawBillboards(GL10 gl) {
	}

	protected void endFrame(GL10 gl) {
	}
}
