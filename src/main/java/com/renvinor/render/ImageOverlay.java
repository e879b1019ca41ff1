/*
 * Draws one bitmap as a screen-space quad over the scene. The bitmap is copied into a power-of-two
 * texture on first use, and that texture is reused until draw receives a different Bitmap object.
 * draw loads identity matrices, scales and moves the unit quad, then restores both matrices.
 */
package com.renvinor.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.renvinor.geom.GlUtils;
import com.renvinor.geom.MathUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class ImageOverlay {
	private FloatBuffer texCoords;
	private FloatBuffer vertices;

	private Bitmap bitmap;
	private int textureId = -1;

	public ImageOverlay() {
		float[] vertexData = {
			-1, -1, 0,
			 1, -1, 0,
			-1,  1, 0,
			 1,  1, 0
		};

		// Four bytes per float; glVertexPointer reads direct, native-order buffers.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(vertexData.length * 32 / 8);
		byteBuf.order(ByteOrder.nativeOrder());
		vertices = byteBuf.asFloatBuffer();
		vertices.put(vertexData);
		vertices.position(0);
	}

	public final void draw(GL10 gl, Bitmap oBitmap, float x, float y, float size, float heightScale) {
		// Compared by identity: a different Bitmap, even one with the same pixels, frees the old
		// texture and uploads again.
		if (bitmap != oBitmap && textureId != -1) {
			GlUtils.deleteTexture(gl, textureId);
			textureId = -1;
		}

		if (textureId == -1) {
            int w = oBitmap.getWidth();
            int h = oBitmap.getHeight();
            // Padding example: 100×60 becomes 128×64 with the image at the top-left, so rx =
            // 0.78125 and ry = 0.9375 sample only the image.
            int pw = MathUtils.nextPowerOfTwo(w);
            int ph = MathUtils.nextPowerOfTwo(h);

            Bitmap pot = Bitmap.createBitmap(pw, ph, Bitmap.Config.ARGB_8888);
            pot.setDensity(oBitmap.getDensity());
            Canvas canvas = new Canvas(pot);
            canvas.drawBitmap(oBitmap, 0, 0, null);

            textureId = GlUtils.uploadMipmapTexture(gl, pot);
            pot.recycle();

            float ry = (float) h / ph;
            float rx = (float) w / pw;
            // Bottom vertices take t = ry and top ones t = 0, so the bitmap's first row shows at
            // the top.
            float[] texData = {
                    0, ry,
                    rx, ry,
                    0, 0,
                    rx, 0
            };

			texCoords = ByteBuffer.allocateDirect(texData.length * 32 / 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
			texCoords.put(texData);
			texCoords.position(0);
			
			bitmap = oBitmap;
		}

		gl.glEnable(GL10.GL_TEXTURE_2D);
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

	    gl.glDisable(GL10.GL_DEPTH_TEST);
	    gl.glDepthMask(false);

	    gl.glAlphaFunc(GL10.GL_GREATER, 0.01f);
	    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glPushMatrix();
	    gl.glLoadIdentity();

	    // size is measured against the longer side; heightScale below 1 shrinks y and above 1
	    // shrinks x. Example: 200×100 with size 0.5 and heightScale 1 gives scaleX 0.5 and scaleY
	    // 0.25.
	    float scale = size / Math.max(oBitmap.getWidth(), oBitmap.getHeight());
	    float scaleX = Math.min(1f / heightScale, 1f) * scale * oBitmap.getWidth();
	    float scaleY = scale * Math.min(heightScale, 1f) * oBitmap.getHeight();
	    // With x in -1..1, (1 - scaleX) * x keeps the quad on screen: x = 1 puts its right edge at
	    // the right border.
	    gl.glTranslatef((1f - scaleX) * x, (1f - scaleY) * y, 0);
	    gl.glScalef(scaleX, scaleY, 1f);

	    gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glPushMatrix();
	    gl.glLoadIdentity();

	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

	    gl.glColor4f(1f, 1f, 1f, 1f);

	    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

	    gl.glMatrixMode(GL10.GL_PROJECTION);
	    gl.glPopMatrix();
	    gl.glMatrixMode(GL10.GL_MODELVIEW);
	    gl.glPopMatrix();

	    gl.glDepthMask(true);

	    gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
