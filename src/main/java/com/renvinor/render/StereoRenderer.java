package com.renvinor.render;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvinor.core.FloatColor;
import com.renvinor.core.MapComponents;
import com.renvinor.core.Motion;
import com.renvinor.geom.GeometryConstants;
import com.renvinor.geom.MatrixUtils;
import com.renvinor.log.DebugLog;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer with support for side-by-side stereo modes (HTC 3D and
 * LG Real3D), switched through reflection when available.
 *
 */
public final class StereoRenderer extends BaseRenderer {
	private final double leftView[] = new double[16];
	private final double rightView[] = new double[16];
	private final float leftModelview[] = new float[16];
	private final float rightModelview[] = new float[16];
	/**
	 * Overwritten by setFrustumM in drawEye before each load.
	 */
	private final float leftProjection[] = new float[] { 0f, 0f, 0f, 0f, 0f,
			0f, 0f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f };
	private final float rightProjection[] = new float[] { 0f, 0f, 0f, 0f, 0f,
			0f, 0f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f };
	private int stereoPhase;
	private final Motion eyeOffset = new Motion((byte) 0);
	private boolean stereoEnabled = false;

	/**
	 * Initialize renderer.
	 *
	 * @param c
	 *            widget this renderer is connected to.
	 */
	public StereoRenderer(MapComponents c) {
		super(c);
	}

	// ////////////////////////////////////
	// Drawing functions
	//

	private void updateStereoEyes(int eye) {
		// Phase goes 1 to 2 on the first eye and 2 to 0 on the second, so both eyes update after
		// onDrawFrame sets it to 1, and later calls do nothing.
		if (stereoPhase > 0) {
			if (stereoPhase > 1) {
				stereoPhase = 0;
			} else {
				stereoPhase++;
			}
			// Held while reading camera state and writing the shared view matrices; released in
			// finally.
			renderLock.lock();
			int viewport_x = 0;
			int viewport_y = 0;
			// Left eye is shifted to the negative side, right eye to the positive side
			double side = eye == 0 ? -1 : 1;
			try {
				// View direction toward the focus, with the focus z taken as 0; crossing it with
				// the up vector gives the sideways eye axis.
				eyeOffset.set(focusPos.x - cameraPos.x, focusPos.y
						- cameraPos.y, -cameraPos.z);
				// Eye offset is perpendicular to the view direction and the up vector
				eyeOffset.cross(eyeOffset, upVector);
				eyeOffset.normalize();
				// Eye separation scales with stereo depth, e.g. depth 5 gives 0.1 units per eye.
				double off = 0.02F * options.getStereoDepth();
				eyeOffset.x *= off;
				eyeOffset.y *= off;
				eyeOffset.z *= off;
				// Camera and target move by the same offset, so the eyes look along parallel axes;
				// convergence comes from the shifted frustums in drawEye.
				MatrixUtils.setLookAtM(
						viewMatrix,
						cameraPos.x + eyeOffset.x * side,
						cameraPos.y + eyeOffset.y * side,
						cameraPos.z + eyeOffset.z * side,
						focusPos.x + eyeOffset.x * side,
						focusPos.y + eyeOffset.y * side,
						side * eyeOffset.z, upVector.x, upVector.y, upVector.z);
				// viewMatrix and viewMatrixFloat are shared, so after both eyes they hold the
				// right eye's values.
				MatrixUtils.copyToFloat(viewMatrixFloat, viewMatrix);

				MatrixUtils.copyMatrix(localViewMatrix, viewMatrix, viewport_x);
				cameraVector[0] = cameraPos.x;
				cameraVector[1] = cameraPos.y;
				cameraVector[2] = cameraPos.z;
				cameraVector[3] = 0;
				// w is 0, so only the rotation part applies to the camera vector.
				MatrixUtils.multiplyMV(transformedCamera, viewport_x, localViewMatrix, cameraVector, viewport_y);

				// Make the translation relative to the camera position
				localViewMatrix[12] += transformedCamera[0];
				localViewMatrix[13] += transformedCamera[1];
				localViewMatrix[14] += transformedCamera[2];

				// Per-eye copies let drawEye load matrices without recomputing them.
				if (eye == 0) {
					MatrixUtils.copyMatrix(leftView, viewMatrix, viewport_x);
					MatrixUtils.copyToFloat(leftModelview, localViewMatrix);
				} else {
					MatrixUtils.copyMatrix(rightView, viewMatrix, viewport_x);
					MatrixUtils.copyToFloat(rightModelview, localViewMatrix);
				}
			} finally {
				renderLock.unlock();
			}
		}
	}

	private void drawEye(GL10 gl, int eye) {
		double deviation = nearPlane;
		// Horizontal frustum shift near / 4 * 0.04 * depth; e.g. near 1 and depth 5 give 0.05,
		// half of it applied per eye.
		double c = deviation / 4 * 0.04f * options.getStereoDepth();

		if (eye == 0) {
			// Left half of the screen; the right eye uses the right half.
			gl.glViewport(0, 0, (int) halfWidth, (int) viewportHeight);

			// Vertical half-angle of 35 degrees at the near plane.
			double top = deviation * GeometryConstants.TAN_35_DEG;
			double bottom = -top;
			// The left frustum shifts right by c/2; the right eye shifts left by the same amount.
			double left = aspectRatio * bottom + 0.5 * c;
			double right = aspectRatio * top + c * 0.5;

			MatrixUtils.setFrustumM(leftProjection, left, right, bottom, top, nearPlane, farPlane);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(leftProjection, 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadMatrixf(leftModelview, 0);
		} else {
			gl.glViewport((int) halfWidth, 0, (int) halfWidth, (int) viewportHeight);

			double top = deviation * GeometryConstants.TAN_35_DEG;
			double bottom = -top;

			double left = aspectRatio * bottom - 0.5 * c;
			double right = aspectRatio * top - c * 0.5;

			MatrixUtils.setFrustumM(rightProjection, left, right, bottom, top, nearPlane, farPlane);

			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadMatrixf(rightProjection, 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadMatrixf(rightModelview, 0);
		}

		// Draw the scene for this eye
		drawBackground(gl);
		drawTiles(gl);
		drawGroundElements(gl);
		drawLines(gl);
		drawPolygons(gl);
		drawLabels(gl);
		drawBillboards(gl);

		// Restore the full viewport and the mono matrices
		gl.glViewport(0, 0, (int) viewportWidth, (int) viewportHeight);

		// Restoring the full-screen matrices lets drawOverlays draw once across the whole screen.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadMatrixf(projectionMatrix, 0);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadMatrixf(modelviewMatrix, 0);
	}

	/** Switch LG Real3D side-by-side stereo mode through reflection.
	 * Stereo is enabled when width is greater than height.
	 *
	 * @return True if stereo mode was enabled.
	 */
	private static boolean switchToReal3D(SurfaceHolder holder, int width, int height) {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		try {
			// Stereo only in landscape; in portrait the call still runs to turn stereo off.
			boolean enabled = width > height;
			Class real3dClass = loader.loadClass("com.lge.real3d.Real3D");
			Object real3dObject = real3dClass.getConstructor(SurfaceHolder.class).newInstance(holder);
			Class real3dInfoClass = loader.loadClass("com.lge.real3d.Real3DInfo");
			Object info = real3dInfoClass.getConstructor(boolean.class, int.class, int.class).newInstance(enabled, enabled ? 1 : 0, 0);
			real3dClass.getMethod("setReal3DInfo", real3dInfoClass).invoke(real3dObject, info);
			DebugLog.debug("switchToReal3D: Real 3D stereo enabled: " + enabled);
			return enabled;
		} catch (Exception e) {
			// Any reflection failure falls back to mono.
			DebugLog.debug("switchToReal3D: exception while switching to/from stereo mode: " + e);
			return false;
		}
	}

	/** Switch HTC 3D side-by-side stereo mode through reflection.
	 * Stereo is enabled when width is greater than height.
	 *
	 * @return True if stereo mode was enabled and the switch succeeded.
	 */
	private static boolean switchToHtc3D(Surface surface, int width, int height) {
		try {
			ClassLoader loader = ClassLoader.getSystemClassLoader();
			boolean enabled = width > height;

			Class clazz = loader
					.loadClass("com.htc.view.DisplaySetting");
			Method method = clazz
					.getMethod("setStereoscopic3DFormat", Surface.class, int.class);
			Object result = method.invoke(null, surface, enabled ? 1 : 0);
			DebugLog.debug("switchToHTC3D: HTC 3D stereo enabled: " + enabled + ", result: " + (Boolean) result);
			// True only when stereo was requested and the API reported success.
			return enabled && (Boolean) result;
		} catch (Exception e) {
			DebugLog.debug("switchToHTC3D: exception while switching to/from stereo mode: " + e);
			return false;
		}
	}

	/** Check if LG-specific stereo mode switching is supported
	 * in this environment.
	 *
	 * @return True if the LG Real3D API is available.
	 */
	public static boolean supportsReal3D() {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		boolean supported;
		try {
			loader.loadClass("com.lge.real3d.Real3D");
			supported = true;
		} catch (ClassNotFoundException e) {
			supported = false;
		}
		return supported;
	}

	/** Check if HTC-specific stereo mode switching is supported
	 * in this environment.
	 *
	 * @return True if the HTC stereo API is available.
	 */
	public static boolean supportsHtc3D() {
		ClassLoader loader = ClassLoader.getSystemClassLoader();
		boolean supported;
		try {
			Class clazz = loader
					.loadClass("com.htc.view.DisplaySetting");
			// The method is looked up too, so a class without it counts as unsupported.
			Method method = clazz
			.getMethod("setStereoscopic3DFormat", Surface.class, int.class);
			supported = true;
		} catch (ClassNotFoundException e) {
			supported = false;
		} catch (SecurityException e) {
			supported = false;
		} catch (NoSuchMethodException e) {
			supported = false;
		}
		return supported;
	}

	/**
	 * Draw.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (!stereoEnabled) {
			super.onDrawFrame(gl);
		} else {
			renderRequested = false;
			frameStartTime = System.currentTimeMillis();
			drawnStateVersion = stateVersion;

			beginFrame(gl);
			uploadTextures(gl);
			updateAnimations();
			updateMapState();
			updateCamera();
			loadMatrices(gl);
			// Eye matrices are recomputed only when the view changed; otherwise the last ones are
			// reused.
			if (viewChanged) {
				stereoPhase = 1;
				updateStereoEyes(0);
				updateStereoEyes(1);
			}

			setupDepthBuffer(gl);
			setupBlending(gl);

			// Clear the screen with the background color
			final FloatColor col = options.getBackgroundColor();
			gl.glClearColor(col.red, col.green, col.blue, col.alpha);

			// One clear covers both halves before each eye draws into its own viewport.
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT
					| GL10.GL_DEPTH_BUFFER_BIT);

			drawEye(gl, 0);
			drawEye(gl, 1);

			drawOverlays(gl);
			lastFrameTime = (int)(System.currentTimeMillis() - frameStartTime);
			if (lastFrameTime > 200)
				DebugLog.debug("onDrawFrame: Last frame time "
						+ lastFrameTime + "ms");
			endFrame(gl);
			Thread.yield();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// HTC is tried first and LG only if that fails; this runs on every surface change, so
		// rotation toggles stereo.
		stereoEnabled = switchToHtc3D(mapView.getHolder().getSurface(), width, height);
		if (!stereoEnabled) {
			stereoEnabled = switchToReal3D(mapView.getHolder(), width, height);
		}
		super.onSurfaceChanged(gl, width, height);
		if (stereoEnabled) {
			// Recompute the aspect ratio and field of view values
			aspectRatio = viewportWidth / viewportHeight / 1.0f;
			fovTangent = aspectRatio * GeometryConstants.TAN_35_DEG;
			fovCosine = (float) Math.cos(Math.atan(fovTangent)) * GeometryConstants.COS_35_DEG;
		}
	}
}
