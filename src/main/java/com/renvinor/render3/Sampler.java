/*
 * Protobuf lite message carrying texture sampling settings: a minification filter and S and T wrap
 * modes, which Texture.upload reads when it sets GL parameters. Only the default instance exists,
 * and the static block fixes it as NEAREST with CLAMP on both axes. Serialization caches its size
 * on the first call, and writeTo calls getSerializedSize first.
 */
package com.renvinor.render3;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

import java.io.IOException;

public final class Sampler
		extends GeneratedMessageLite
		implements SamplerOrBuilder
{
	public FilterMode getMinFilter() {
		return this.minFilter;
	}

	private Sampler() {
	}

	private static final Sampler DEFAULT_INSTANCE = new Sampler();

	private FilterMode minFilter;
	private WrapMode wrapS;
	private WrapMode wrapT;
	private byte memoizedIsInitialized = -1;
	private int memoizedSerializedSize = -1;

	static {
		// These defaults give Texture.upload nearest filtering, mipmapped when the chain is
		// complete, and edge clamping.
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

	public Sampler getDefaultInstanceForType() {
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
		// Fills the size cache before writing. All three fields are written even when they hold
		// defaults.
		getSerializedSize();
		output.writeEnum(1, this.minFilter.getNumber());
		output.writeEnum(2, this.wrapS.getNumber());
		output.writeEnum(3, this.wrapT.getNumber());
	}

	public int getSerializedSize() {
		int size = this.memoizedSerializedSize;
		if (size != -1) {
			return size;
		}

		size = 0;
		// Each enum here costs a tag byte plus a one-byte varint, so the default instance totals 3
		// × 2 = 6 bytes.
		size += CodedOutputStream.computeEnumSize(1, this.minFilter.getNumber());
		size += CodedOutputStream.computeEnumSize(2, this.wrapS.getNumber());
		size += CodedOutputStream.computeEnumSize(3, this.wrapT.getNumber());
		this.memoizedSerializedSize = size;
		return size;
	}

	/**
	 * Only the default instance exists and nothing parses or builds Sampler messages, so there is
	 * no builder.
	 */
	public MessageLite.Builder newBuilderForType() {
		throw new UnsupportedOperationException("Sampler has no builder");
	}

	public MessageLite.Builder toBuilder() {
		throw new UnsupportedOperationException("Sampler has no builder");
	}
}
