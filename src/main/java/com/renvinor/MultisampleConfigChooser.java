/*
 * Chooses the EGL framebuffer configuration for MapView. It tries five attribute lists in order,
 * from 8-bit color with 24-bit depth and 4x multisampling down to 565 color with 16-bit depth, and
 * returns the first one the driver matches. On boards in MapView.BOARD_BLACKLIST any list that
 * asks for sample buffers is skipped. If nothing matches, it throws.
 */
package com.renvinor;

import android.opengl.GLSurfaceView;
import android.os.Build;

import com.renvinor.log.DebugLog;

import java.util.Arrays;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

final class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private MapView view;

	MultisampleConfigChooser(MapView view) {
		this.view = view;
	}

	@Override
	public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// Each list holds attribute/value pairs closed by EGL_NONE.
		final int[][] configSpecs = {
				{ // 0: full color w/24-bit depth and 4x multisampling
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 24,
					EGL10.EGL_STENCIL_SIZE, 0,
					EGL10.EGL_SAMPLE_BUFFERS, 1,
					EGL10.EGL_SAMPLES, 4,
					EGL10.EGL_NONE
				},
				{ // 1: full color w/24-bit depth
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 24,
					EGL10.EGL_STENCIL_SIZE, 0,
					EGL10.EGL_NONE
				},
				{ // 2: 565 w/depth
					EGL10.EGL_RED_SIZE, 5,
					EGL10.EGL_GREEN_SIZE, 6,
					EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 24,
					EGL10.EGL_STENCIL_SIZE, 0,
					EGL10.EGL_NONE
				},
				{ // 3: full color w/16-bit depth
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_STENCIL_SIZE, 0,
					EGL10.EGL_NONE
				},
				{ // 4: 565 w/16-bit depth
					EGL10.EGL_RED_SIZE, 5,
					EGL10.EGL_GREEN_SIZE, 6,
					EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_STENCIL_SIZE, 0,
					EGL10.EGL_NONE
				}
			};

		DebugLog.debug("MapView: model: " + Build.MODEL + ", board: " + Build.BOARD + ", product: " + Build.PRODUCT);

		// multisampling is skipped on blacklisted boards
		final boolean useSampling = !Arrays.asList(MapView.BOARD_BLACKLIST).contains(Build.BOARD);
		if (!useSampling) {
			DebugLog.debug("MapView: found board in multisampling blacklist: " + Build.BOARD);
		}

		for (int i = 0; i < configSpecs.length; i++) {
			boolean isSampling = false;
			if (!useSampling) {
				// Checks every key position that has a following value. List 0 carries
				// EGL_SAMPLE_BUFFERS = 1, so on a blacklisted board it is the only list skipped.
				for (int j = 0; j + 1 < configSpecs[i].length; j++) {
					if (configSpecs[i][j] == EGL10.EGL_SAMPLE_BUFFERS && configSpecs[i][j + 1] > 0) {
						isSampling = true;
					}
				}
			}
			if (!isSampling) {
				final int[] num = {0};
				final EGLConfig[] configs = new EGLConfig[1];
				// Success needs both a true return and at least one match, since eglChooseConfig
				// can return true with zero configs.
				if (egl.eglChooseConfig(display, configSpecs[i], configs, 1, num) && num[0] > 0) {
					DebugLog.debug("MapView: selected display configuration: " + i);
					return configs[0];
				}
			}
		}

		throw new IllegalArgumentException("eglChooseConfig failed");
	}
}
