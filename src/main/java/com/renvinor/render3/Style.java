/*
 * Protobuf lite message describing a named surface style: shading and cull modes plus front, back
 * and overlay Materials. The single default instance has an empty name, CONSTANT shading, no
 * culling and the default Material in all three slots. getSerializedSize converts the name to
 * UTF-8 bytes and caches the total, and writeTo calls it before writing fields 1 to 6 in order.
 */
package com.renvinor.render3;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class Style
		extends GeneratedMessageLite
		implements StyleOrBuilder
{
	private Style() {
	}
	
	private static final Style DEFAULT_INSTANCE = new Style();

	/**
	 * Holds a String until first serialized, then the ByteString made from it.
	 */
	private Object name;
	private ShadingMode shadingMode;
	private CullMode cullMode;
	private Material frontMaterial;
	private Material backMaterial;
	private Material overlayMaterial;
	private byte memoizedIsInitialized = -1;
	/**
	 * Cached wire size, -1 until computed and never cleared afterwards.
	 */
	private int memoizedSerializedSize = -1;

	
	static {
		DEFAULT_INSTANCE.name = "";
		DEFAULT_INSTANCE.shadingMode = ShadingMode.CONSTANT;
		DEFAULT_INSTANCE.cullMode = CullMode.NONE;
		DEFAULT_INSTANCE.frontMaterial = Material.getDefaultInstance();
		DEFAULT_INSTANCE.backMaterial = Material.getDefaultInstance();
		// All three slots share the one default Material instance, not separate copies.
		DEFAULT_INSTANCE.overlayMaterial = Material.getDefaultInstance();
	}

	public Style getDefaultInstanceForType() {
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
		// Every field is written, even an empty name or a default Material.
		output.writeBytes(1, getNameBytes());
		output.writeEnum(2, this.shadingMode.getNumber());
		output.writeEnum(3, this.cullMode.getNumber());
		output.writeMessage(4, this.frontMaterial);
		output.writeMessage(5, this.backMaterial);
		output.writeMessage(6, this.overlayMaterial);
	}

	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		size += CodedOutputStream.computeBytesSize(1, getNameBytes());
		size += CodedOutputStream.computeEnumSize(2, this.shadingMode.getNumber());
		size += CodedOutputStream.computeEnumSize(3, this.cullMode.getNumber());
		// Each default Material is 26 bytes (enum 2, nested 20-byte Color 22, empty name 2). Each
		// slot therefore adds 28 bytes, and the default Style totals 2 + 2 + 2 + 84 = 90 bytes.
		size += CodedOutputStream.computeMessageSize(4, this.frontMaterial);
		size += CodedOutputStream.computeMessageSize(5, this.backMaterial);
		size += CodedOutputStream.computeMessageSize(6, this.overlayMaterial);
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
	 * Only the default instance exists and nothing parses or builds Style messages, so there is
	 * no builder.
	 */
	public MessageLite.Builder newBuilderForType() {
		throw new UnsupportedOperationException("Style has no builder");
	}

	public MessageLite.Builder toBuilder() {
		throw new UnsupportedOperationException("Style has no builder");
	}
}
