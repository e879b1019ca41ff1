package com.renvinor.render3;

import javax.microedition.khronos.opengles.GL10;

public final class SurfaceState {
	private TextureSlot slot;
	private CullMode cullMode;


	/**
	 * Only a slot whose name matches takes the texture; other names are ignored.
	 */
	public void setTexture(String name, Texture texture) {
		if (this.slot.name.equals(name)) {
			this.slot.texture = texture;
		}
	}

	public void apply(GL10 gl) {
		if (this.cullMode == CullMode.NONE) {
			gl.glDisable(2884);
		} else {
			gl.glEnable(2884);
			gl.glCullFace(this.cullMode == CullMode.FRONT ? '\u0404' : '\u0405');
		}

		// An unloaded texture falls back to the slot color; with neither, the texturing and color
		// already set stay in force.
		if ((this.slot.texture != null) && (this.slot.texture.isLoaded())) {
			// White so the texture colors come through unchanged.
			gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
			gl.glEnable(3553);
			this.slot.texture.bind(gl);
		} else if (this.slot.color != null) {
			gl.glColor4f(this.slot.color[0], this.slot.color[1],
					this.slot.color[2], this.slot.color[3]);

			gl.glDisable(3553);
		}
	}

	/**
	 * Only culling is undone; the texture enable and color stay until the next state overrides
	 * them.
	 */
	public void restore(GL10 gl) {
		if (this.cullMode != CullMode.NONE) {
			gl.glDisable(2884);
		}
	}
}
