/*
 * Uploads a TextureProto's image levels to one GL texture object and sets its filter and wrap
 * parameters from the proto's Sampler. upload allocates the GL name on its first call and reuses
 * it later. isLoaded and bind depend on that name, and release deletes it and drops the proto.
 * getByteSize reports the summed size of the level data from the latest upload.
 */
package com.renvinor.render3;

import android.opengl.ETC1Util;

import com.google.protobuf.ByteString;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public final class Texture {
	private TextureProto proto = null;
	/**
	 * GL texture name, -1 while none is allocated.
	 */
	private int textureId = -1;
	private int byteSize = 0;

	public Texture(TextureProto proto) {
		this.proto = proto;
	}

	private static int toGlWrap(WrapMode wrapMode) {
		switch (wrapMode) {
		case CLAMP:
			return GL10.GL_CLAMP_TO_EDGE;
		}
		return GL10.GL_REPEAT;
	}

	public void upload(GL10 gl) {
		// A repeated upload reuses the existing name and replaces its levels.
		if (this.textureId == -1) {
			int[] textures = new int[1];
			gl.glGenTextures(1, textures, 0);
			this.textureId = textures[0];
		}

		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

		this.byteSize = 0;
		for (int level = 0; level < this.proto.getDataCount(); level++) {
			ByteString data = this.proto.getData(level);
			int format = -1;

			switch (this.proto.getFormat()) {
			case LUMINANCE8:
				format = GL10.GL_LUMINANCE;
				break;
			case RGB8:
				format = GL10.GL_RGB;
				break;
			case RGBA8:
				format = GL10.GL_RGBA;
				break;
			case ETC1_RGB8:
				try {
					ETC1Util.ETC1Texture texture = ETC1Util
							.createTexture(data.newInput());
					ETC1Util.loadTexture(GL10.GL_TEXTURE_2D, level, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5,
							texture);

					// The ETC1 data is already loaded, so clearing it skips the raw upload below.
					data = null;
				} catch (IOException e) {
					throw new RuntimeException("Failed to load ETC1 texture");
				}
				break;
			}

			if (data != null) {
				ByteBuffer buffer = ByteBuffer.allocateDirect(data.size());
				buffer.order(ByteOrder.nativeOrder());
				buffer.put(data.toByteArray());
				buffer.position(0);

				// Each level halves the size, with a floor of 1: width 256 at level 3 gives 32,
				// and width 4 at level 5 gives 1.
				int width = Math.max(1, this.proto.getWidth() >> level);
				int height = Math.max(1, this.proto.getHeight() >> level);

				// Empty levels are not uploaded.
				if (data.size() > 0) {
					gl.glTexImage2D(GL10.GL_TEXTURE_2D, level, format, width,
							height, 0, format, GL10.GL_UNSIGNED_BYTE, buffer);
				}

			}

			// Reads the data from the proto again because ETC1 levels have set data to null.
			this.byteSize += this.proto.getData(level).size();
		}

		// A complete mipmap chain has one level per power of two down to 1
		boolean mipmap = false;
		if (this.proto.getDataCount() > 1) {
			// Example: 256×128 with 9 levels gives 512 == 1 << 9, a full chain from 256 down to 1.
			// With 8 levels the test is false.
			mipmap = Math
					.max(this.proto.getWidth(), this.proto.getHeight()) * 2 == 1 << this.proto
					.getDataCount();
		}

		Sampler sampler = this.proto.getSampler();

		switch (sampler.getMinFilter()) {
		case NEAREST:
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, mipmap ? GL10.GL_NEAREST_MIPMAP_NEAREST : GL10.GL_NEAREST);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
			break;
		case BILINEAR:
			// Bilinear never uses mipmaps, even with a full chain.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			break;
		case TRILINEAR:
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, mipmap ? GL10.GL_LINEAR_MIPMAP_LINEAR : GL10.GL_LINEAR);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}

		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, toGlWrap(sampler.getWrapS()));
		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, toGlWrap(sampler.getWrapT()));
	}

	public boolean isLoaded() {
		return this.textureId != -1;
	}

	public int getByteSize() {
		return this.byteSize;
	}

	public void release(GL10 gl) {
		if (this.textureId != -1) {
			gl.glDeleteTextures(1, new int[] { this.textureId }, 0);
		}

		// After this, isLoaded is false and bind does nothing.
		this.proto = null;
		this.textureId = -1;
		this.byteSize = 0;
	}

	public void bind(GL10 gl) {
		if (this.textureId != -1)
			gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
	}
}
