package com.renvinor.render3;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;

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
	private Color color;
	private Object textureName;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	
	static {
		DEFAULT_INSTANCE.colorSource = ColorSource.COLOR;
		DEFAULT_INSTANCE.color = Color.getDefaultInstance();
		DEFAULT_INSTANCE.textureName = "";
	}
	
	public static Material getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public Material getDefaultInstanceForType() {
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
		getSerializedSize();
		output.writeEnum(1, this.colorSource.getNumber());
		output.writeMessage(2, this.color);
		output.writeBytes(3, getTextureNameBytes());
	}

	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		size += CodedOutputStream.computeEnumSize(1, this.colorSource.getNumber());
		size += CodedOutputStream.computeMessageSize(2, this.color);
		size += CodedOutputStream.computeBytesSize(3, getTextureNameBytes());
		this.memoizedSerializedSize = size;
		return size;
	}

	/**
	 * The textureName as UTF-8 bytes; the converted form replaces the String so it is encoded once.
	 */
	private ByteString getTextureNameBytes() {
		Object ref = this.textureName;
		if (ref instanceof String) {
			ByteString bytes = ByteString.copyFromUtf8((String) ref);
			this.textureName = bytes;
			return bytes;
		}
		return (ByteString) ref;
	}

	/**
	 * Only the default instance exists and nothing parses or builds Material messages, so there is
	 * no builder.
	 */
	public MessageLite.Builder newBuilderForType() {
		throw new UnsupportedOperationException("Material has no builder");
	}

	public MessageLite.Builder toBuilder() {
		throw new UnsupportedOperationException("Material has no builder");
	}
}
