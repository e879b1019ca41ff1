package com.renvinor.render3;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Style message; defaults are an empty name, constant shading, no culling and default front, back
 * and overlay materials.
 */
public final class Style
		extends GeneratedMessageLite
		implements StyleOrBuilder
{
	private Style() {
	}
	
	private static final Style DEFAULT_INSTANCE = new Style();

	private Object name;
	private ShadingMode shadingMode;
	private CullMode cullMode;
	private Material frontMaterial;
	private Material backMaterial;
	private Material overlayMaterial;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	
	static {
		DEFAULT_INSTANCE.name = "";
		DEFAULT_INSTANCE.shadingMode = ShadingMode.CONSTANT;
		DEFAULT_INSTANCE.cullMode = CullMode.NONE;
		DEFAULT_INSTANCE.frontMaterial = Material.getDefaultInstance();
		DEFAULT_INSTANCE.backMaterial = Material.getDefaultInstance();
		DEFAULT_INSTANCE.overlayMaterial = Material.getDefaultInstance();
	}
}
