package com.renvinor.render3;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

import java.util.Collections;
import java.util.List;

/**
 * Texture message: pixel format, size, sampler and one data entry per mipmap level, read by
 * Texture.upload with index 0 as the base level.
 */
public final class TextureProto
		extends GeneratedMessageLite
		implements TextureProtoOrBuilder
{
	public ByteString getData(int index) {
		return (ByteString)this.data.get(index);
	}

	private TextureProto() {
	}

	private static final TextureProto DEFAULT_INSTANCE = new TextureProto();

	private Object name;
	private PixelFormat format;
	private int width;
	private int height;
	private Sampler sampler;
	private List<ByteString> data;
	/**
	 * -1 means not computed yet; memoizedSerializedSize uses the same convention.
	 */
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static {
		// The shared default has an empty name, zero size and no data levels, so uploading it sets
		// no image.
		DEFAULT_INSTANCE.name = "";
		DEFAULT_INSTANCE.format = PixelFormat.LUMINANCE8;
		DEFAULT_INSTANCE.width = 0;
		DEFAULT_INSTANCE.height = 0;
		DEFAULT_INSTANCE.sampler = Sampler.getDefaultInstance();
		DEFAULT_INSTANCE.data = Collections.emptyList();
	}

	public PixelFormat getFormat() {
		return this.format;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public Sampler getSampler() {
		return this.sampler;
	}

	public int getDataCount() {
		return this.data.size();
	}
}
