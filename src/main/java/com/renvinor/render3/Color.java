/*
 * Serializes a four-float RGBA color as a protobuf lite message whose only instance is the
 * all-zero default. isInitialized and getSerializedSize cache their answers in fields that start
 * at -1, and writeTo calls getSerializedSize before writing so the size is cached first.
 */
package com.renvinor.render3;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class Color
		extends GeneratedMessageLite
		implements ColorOrBuilder
{
	private Color() {
	}

	private static final Color DEFAULT_INSTANCE = new Color();

	private float red;
	private float green;
	private float blue;
	private float alpha;
	/**
	 * Cache for isInitialized: -1 means not yet computed and 1 means initialized.
	 */
	private byte memoizedIsInitialized = -1;
	/**
	 * Cached wire size, -1 until first computed and never reset afterwards, so it holds only while
	 * the fields stay unchanged.
	 */
	private int memoizedSerializedSize = -1;

	static {
		DEFAULT_INSTANCE.red = 0.0F;
		DEFAULT_INSTANCE.green = 0.0F;
		DEFAULT_INSTANCE.blue = 0.0F;
		DEFAULT_INSTANCE.alpha = 0.0F;
	}

	public static Color getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public Color getDefaultInstanceForType() {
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
		output.writeFloat(1, this.red);
		output.writeFloat(2, this.green);
		output.writeFloat(3, this.blue);
		output.writeFloat(4, this.alpha);
	}

	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		// Each float field costs one tag byte plus four fixed bytes, so the total is 5 × 4 = 20
		// whatever the values.
		size += CodedOutputStream.computeFloatSize(1, this.red);
		size += CodedOutputStream.computeFloatSize(2, this.green);
		size += CodedOutputStream.computeFloatSize(3, this.blue);
		size += CodedOutputStream.computeFloatSize(4, this.alpha);
		this.memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Only the default instance exists and nothing parses or builds Color messages, so there is
	 * no builder.
	 */
	public MessageLite.Builder newBuilderForType() {
		throw new UnsupportedOperationException("Color has no builder");
	}

	public MessageLite.Builder toBuilder() {
		throw new UnsupportedOperationException("Color has no builder");
	}
}
