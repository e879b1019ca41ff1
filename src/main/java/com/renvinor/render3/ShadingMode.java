/*
 * Protobuf lite enum of shading choices, constant (1) or Lambert (2), carried in the Style
 * message.
 */
package com.renvinor.render3;

import com.google.protobuf.Internal;

public enum ShadingMode
		implements Internal.EnumLite
{
	CONSTANT(1),
	LAMBERT(2);

	private ShadingMode(int value) {
		this.number = value;
	}

	private static Internal.EnumLiteMap internalValueMap = new ShadingModeMap();
	private final int number;

	public int getNumber() {
		return this.number;
	}
}
