/*
 * Style carrying a texture and width through mutable public fields that are set after
 * construction.
 */
package com.renvinor.style;

import com.renvinor.core.SpriteTexture;

public final class BitmapStyle extends Style {

	public SpriteTexture texture;
	public float width;

	protected BitmapStyle(BaseParams p) {
		super(p);
	}

}
