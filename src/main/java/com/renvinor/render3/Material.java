package com.renvinor.render3;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Material message; by default the color is the source, with a zero color and an empty texture
 * name.
 */
public final class Material
		extends GeneratedMessageLite
		implements MaterialOrBuilder
{
	private Material() {
	}
	
	private static final Material DEFAULT_INSTANCE = new Material();

	private ColorSource colorSource;
	private Color2 color;
	private Object textureName;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	
	static {
		DEFAULT_INSTANCE.colorSource = ColorSource.COLOR;
		DEFAULT_INSTANCE.color = Color2.getDefaultInstance();
		DEFAULT_INSTANCE.textureName = "";
	}
	
	public static Material getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
}
