package com.renvinor.render3;

import com.google.protobuf.GeneratedMessageLite;

/**
 * RGBA color message; the default has every component zero, alpha included.
 */
public final class Color2
		extends GeneratedMessageLite
		implements ColorOrBuilder
{
	private Color2() {
	}

	private static final Color2 DEFAULT_INSTANCE = new Color2();

	private float red;
	private float green;
	private float blue;
	private float alpha;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static {
		DEFAULT_INSTANCE.red = 0.0F;
		DEFAULT_INSTANCE.green = 0.0F;
		DEFAULT_INSTANCE.blue = 0.0F;
		DEFAULT_INSTANCE.alpha = 0.0F;
	}

	public static Color2 getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
}
