/*
 * Draws one run of vertex arrays with glDrawArrays, split into parts by vertexCounts and into
 * chunks of at most 65535 vertices. Each call sets every client array state afresh, so nothing
 * enabled by an earlier part carries over.
 */
package com.renvinor.render3;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class MeshPart {
	private String name;
	private int mode;
	private int[] vertexCounts;
	private FloatBuffer vertices;
	private FloatBuffer normals;
	private FloatBuffer texCoords;
	private ByteBuffer colors;
	private ByteBuffer vertexIdColors;

	public String getName() {
		return this.name;
	}

	public void draw(GL10 gl, DrawMode drawMode) {
		if (this.vertexCounts == null)
			return;
		if (this.vertices != null) {
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
		} else {
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}
		if (this.normals != null) {
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			gl.glNormalPointer(GL10.GL_FLOAT, 0, this.normals);
		} else {
			gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		}
		if (this.texCoords != null) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
		} else {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
		// Colors reach GL only in DRAW_NORMAL and vertex-ID colors only in DRAW_VERTEX_IDS.
		// DRAW_CONST always disables the color array.
		if ((drawMode == DrawMode.DRAW_NORMAL) && (this.colors != null)) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, this.colors);
		} else if ((drawMode == DrawMode.DRAW_VERTEX_IDS)
				&& (this.vertexIdColors != null)) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, this.vertexIdColors);
		} else {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}

		int vertexOffset = 0;
		int[] counts;
		int partCount = (counts = this.vertexCounts).length;

		for (int i = 0; i < partCount; i++) {
			int count = counts[i];
			int offset = 0;

			// Draw each part in chunks of at most 65535 vertices
			while (offset < count) {
				int partialCount = Math.min(65535, count - offset);
				gl.glDrawArrays(this.mode, vertexOffset + offset, partialCount);

				// Example: a count of 150000 draws 65535, 65535 and 18930 vertices. Because 65535
				// is a multiple of 3, a triangle list never splits a triangle across chunks.
				offset += 65535;
			}
			// Parts lie back to back in the arrays, so the next part starts right after this
			// part's count.
			vertexOffset += count;
		}
	}
}
