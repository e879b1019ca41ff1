/*
 * Protobuf lite message holding one texture: a name, a pixel format, base width and height, a
 * Sampler and one ByteString per mip level. Texture.upload reads it level by level through
 * getDataCount and getData. The only instance is the default, with LUMINANCE8 format, zero size
 * and an empty level list, so uploading it runs no level loop. getSerializedSize caches its total,
 * and writeTo calls it before writing.
 */
package com.renvinor.render3;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public final class TextureProto
		extends GeneratedMessageLite
		implements TextureProtoOrBuilder
{
	public ByteString getData(int index) {
		return this.data.get(index);
	}

	private TextureProto() {
	}

	private static final TextureProto DEFAULT_INSTANCE = new TextureProto();

	/**
	 * Holds a String until first serialized, then its UTF-8 ByteString.
	 */
	private Object name;
	private PixelFormat format;
	private int width;
	private int height;
	private Sampler sampler;
	/**
	 * Index 0 is the full-size level, and Texture reads each later index as the next halved mip
	 * level.
	 */
	private List<ByteString> data;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static {
		DEFAULT_INSTANCE.name = "";
		DEFAULT_INSTANCE.format = PixelFormat.LUMINANCE8;
		DEFAULT_INSTANCE.width = 0;
		DEFAULT_INSTANCE.height = 0;
		DEFAULT_INSTANCE.sampler = Sampler.getDefaultInstance();
		// The default data list is the immutable empty list, so getData on it throws for any
		// index.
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

	public TextureProto getDefaultInstanceForType() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * The message has no required fields, so it is always initialized.
	 */
	public final boolean isInitialized() {
		byte isInitialized = this.memoizedIsInitialized;
		if (isInitialized != -1) {
			return isInitialized == 1;
		}

		this.memoizedIsInitialized = 1;
		return true;
	}

	/**
	 * Writes every field, numbered in declaration order.
	 */
	public void writeTo(CodedOutputStream output) throws IOException {
		// Fills the size cache and converts the name before any field is written.
		getSerializedSize();
		output.writeBytes(1, getNameBytes());
		output.writeEnum(2, this.format.getNumber());
		output.writeInt32(3, this.width);
		output.writeInt32(4, this.height);
		output.writeMessage(5, this.sampler);
		// Data is a repeated field: each level is written as its own field-6 entry, in list order.
		for (ByteString item : this.data) {
			output.writeBytes(6, item);
		}
	}

	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		size += CodedOutputStream.computeBytesSize(1, getNameBytes());
		size += CodedOutputStream.computeEnumSize(2, this.format.getNumber());
		// Default sizes: empty name 2, enum 2, zero width 2, zero height 2, Sampler 1 + 1 + 6 = 8,
		// no data, for a total of 16 bytes.
		size += CodedOutputStream.computeInt32Size(3, this.width);
		size += CodedOutputStream.computeInt32Size(4, this.height);
		size += CodedOutputStream.computeMessageSize(5, this.sampler);
		for (ByteString item : this.data) {
			size += CodedOutputStream.computeBytesSize(6, item);
		}
		this.memoizedSerializedSize = size;
		return size;
	}

	/**
	 * The name as UTF-8 bytes; the converted form replaces the String so it is encoded once.
	 */
	private ByteString getNameBytes() {
		Object ref = this.name;
		if (ref instanceof String) {
			ByteString bytes = ByteString.copyFromUtf8((String) ref);
			this.name = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	/**
	 * Only the default instance exists and nothing parses or builds TextureProto messages, so
	 * there is no builder.
	 */
	public MessageLite.Builder newBuilderForType() {
		throw new UnsupportedOperationException("TextureProto has no builder");
	}

	public MessageLite.Builder toBuilder() {
		throw new UnsupportedOperationException("TextureProto has no builder");
	}
}
