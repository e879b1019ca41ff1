/*
 * Protobuf lite enum of texture wrap modes. Texture.toGlWrap maps CLAMP to edge clamping and every
 * other value to GL_REPEAT.
 */
package com.renvinor.render3;

import com.google.protobuf.Internal;

public enum WrapMode
		implements Internal.EnumLite
{
	CLAMP(1),
	REPEAT(2),
	MIRROR(3);

	private WrapMode(int value) {
		this.number = value;
	}

	private static Internal.EnumLiteMap internalValueMap = new WrapModeMap();
	private final int number;

	public int getNumber() {
		return this.number;
	}
}
