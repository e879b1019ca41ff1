/*
 * Chooses how meshes draw: with surface state, with vertex-ID colors, or without either.
 */
package com.renvinor.render3;

public enum DrawMode {
	DRAW_NORMAL,
	DRAW_VERTEX_IDS,
	DRAW_CONST;

	private DrawMode() {}
}
