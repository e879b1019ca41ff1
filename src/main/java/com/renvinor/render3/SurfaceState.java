/*
 * Sets GL culling and either a texture or a flat color before a mesh part draws, and undoes the
 * culling afterwards. Its TextureSlot receives textures by name through setTexture.
 */
package com.renvinor.render3;

import javax.microedition.khronos.opengles.GL10;

public final class SurfaceState {
	private TextureSlot slot;
	private CullMode cullMode;


	public void setTexture(String name, Texture texture) {
		if (this.slot.name.equals(name)) {
			this.slot.texture = texture;
		}
	}

	public void apply(GL10 gl) {
		if (this.cullMode == CullMode.NONE) {
			gl.glDisable(GL10.GL_CULL_FACE);
		} else {
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glCullFace(this.cullMode == CullMode.FRONT ? GL10.GL_FRONT : GL10.GL_BACK);
		}

		if ((this.slot.texture != null) && (this.slot.texture.isLoaded())) {
			// White keeps the current color from tinting the texture under GL's default modulate
			// environment.
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			this.slot.texture.bind(gl);
		} else if (this.slot.color != null) {
			gl.glColor4f(this.slot.color[0], this.slot.color[1],
					this.slot.color[2], this.slot.color[3]);

			gl.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	public void restore(GL10 gl) {
		// Only culling is undone. Texture enablement and color stay as apply left them.
		if (this.cullMode != CullMode.NONE) {
			gl.glDisable(GL10.GL_CULL_FACE);
		}
	}
}
