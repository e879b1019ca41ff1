package com.renvinor.render3;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Sampler message; defaults are nearest filtering and clamping on both axes.
 */
public final class Sampler
		extends GeneratedMessageLite
		implements SamplerOrBuilder
{
	public FilterMode getMinFilter() {
		return this.minFilter;
	}

	private Sampler() {
	}

	/**
	 * The shared default; getDefaultInstance returns this one object.
	 */
	private static final Sampler DEFAULT_INSTANCE = new Sampler();

	private FilterMode minFilter;
	private WrapMode wrapS;
	private WrapMode wrapT;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static {
		DEFAULT_INSTANCE.minFilter = FilterMode.NEAREST;
		DEFAULT_INSTANCE.wrapS = WrapMode.CLAMP;
		DEFAULT_INSTANCE.wrapT = WrapMode.CLAMP;
	}

	public static Sampler getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public WrapMode getWrapS() {
		return this.wrapS;
	}

	public WrapMode getWrapT() {
		return this.wrapT;
	}
}
