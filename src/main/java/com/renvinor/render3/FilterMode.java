/*
 * Protobuf lite enum of texture minification filters, numbered 1 to 3. Texture.upload turns each
 * one into GL filter parameters.
 */
package com.renvinor.render3;

import com.google.protobuf.Internal;

public enum FilterMode
		implements Internal.EnumLite
{
	NEAREST(1),
	BILINEAR(2),
	TRILINEAR(3);

	private FilterMode(int value) {
		this.number = value;
	}

	private static Internal.EnumLiteMap internalValueMap = new FilterModeMap();
	private final int number;

	public int getNumber() {
		return this.number;
	}
}
