/*
 * Protobuf lite enum of texture data formats. Texture.upload maps the three raw formats to GL
 * formats and decodes ETC1 separately.
 */
package com.renvinor.render3;

import com.google.protobuf.Internal;

public enum PixelFormat
		implements Internal.EnumLite
{
	LUMINANCE8(1),
	RGB8(2),
	RGBA8(3),
	ETC1_RGB8(4);

	private PixelFormat(int value) {
		this.number = value;
	}

	private static Internal.EnumLiteMap internalValueMap = new PixelFormatMap();
	private final int number;

	public int getNumber() {
		return this.number;
	}
}
