/*
 * Draws one mesh under an optional model-view matrix, pairing each MeshPart with the SurfaceState
 * stored under that part's name. Surface state is applied before a part and restored after it only
 * in DRAW_NORMAL mode.
 */
package com.renvinor.render3;

import java.util.Collection;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class MeshNode {
	private MeshList mesh;
	private Map textures;
	private float[] matrix;

	public void setTexture(String name, Texture texture) {
		for (SurfaceState item : (Collection<SurfaceState>) this.textures.values()) {
			item.setTexture(name, texture);
		}
	}

	public void draw(GL10 gl, DrawMode drawMode) {
		if (this.mesh == null) {
			return;
		}

		if (this.matrix != null) {
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glPushMatrix();
			gl.glMultMatrixf(this.matrix, 0);
		}

		if (this.mesh.parts != null) {
			MeshPart[] parts;

			for (MeshPart part : parts = this.mesh.parts) {
				// A part whose name has no SurfaceState is skipped, not drawn with default state.
				SurfaceState state = (SurfaceState) this.textures.get(part.getName());

				if (state != null) {
					if (drawMode == DrawMode.DRAW_NORMAL) {
						state.apply(gl);
					}

					part.draw(gl, drawMode);
					if (drawMode == DrawMode.DRAW_NORMAL) {
						state.restore(gl);
					}
				}
			}
		}

		if (this.matrix != null) {
			gl.glPopMatrix();
		}
	}
}
