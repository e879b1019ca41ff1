/*
 * Protobuf lite enum of face culling: none (1), front faces (2) or back faces (3). SurfaceState
 * maps it to GL calls.
 */
package com.renvinor.render3;

import com.google.protobuf.Internal;

public enum CullMode
		implements Internal.EnumLite
{
	NONE(1),
	FRONT(2),
	BACK(3);

	private CullMode(int value) {
		this.number = value;
	}

	private static Internal.EnumLiteMap internalValueMap = new CullModeMap();
	private final int number;

	public int getNumber() {
		return this.number;
	}
}
