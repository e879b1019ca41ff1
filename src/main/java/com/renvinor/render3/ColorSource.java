/*
 * Protobuf lite enum choosing whether a surface takes a flat color (1) or a texture (2).
 */
package com.renvinor.render3;

import com.google.protobuf.Internal;

public enum ColorSource
		implements Internal.EnumLite
{
	COLOR(1),
	TEXTURE(2);

	private ColorSource(int value) {
		this.number = value;
	}

	private static Internal.EnumLiteMap internalValueMap = new ColorSourceMap();
	private final int number;

	public int getNumber() {
		return this.number;
	}
}
