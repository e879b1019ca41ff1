package com.renvinor.render;

import android.util.SparseArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import com.renvinor.element.MapElement;
import com.renvinor.geom.FloatUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL color picking class. Each registered element gets an id that is drawn
 * as a color; reading a pixel back from the GL framebuffer resolves the
 * element at that position. Note: this class is not thread-safe.
 * 
 */
public final class ColorPicker {
	private int nextId = 0;
	private List objects = new ArrayList();
	private SparseArray idMap = new SparseArray((byte) 0);

	/** Register an element and return color id. 
	 *
	 * @param e MapElement for which pick will be requested
	 * @return Color id.
	 */
	public int register(MapElement e) {
		objects.add(e);
		return nextId++;
	}

	/** Register an object to be color-picked and set its id color. 
	 *
	 * @param o PickableObject to use for color picking
	 * @return Color id.
	 */
	public int drawWithId(GL10 gl, PickableObject o) {
		// The id becomes the draw color; alpha is forced to 1.
		float idCol[] = FloatUtils.idToColor(nextId, new float[4]);
		gl.glColor4f(idCol[0], idCol[1], idCol[2], 1);
		// Null keeps objects sized in step with the ids; this id resolves through idMap instead.
		objects.add(null);
		idMap.put(nextId, o);
		return nextId++;
	}

	/**
	 * Perform a picking operation: read the color from the GL framebuffer
	 * and resolve it to the registered object.
	 * 
	 * @param x
	 *            Pick X coordinate in OpenGL window coordinates (origin
	 *            is in lower left).
	 * @param y
	 *            Pick Y coordinate in OpenGL window coordinates.
	 * @return Previously registered object.
	 */
	public MapElement pick(GL10 gl, int x, int y) {

		// One RGBA pixel, four bytes, in a direct buffer for glReadPixels.
		final ByteBuffer idBuf = ByteBuffer.allocateDirect(4);
		idBuf.order(ByteOrder.nativeOrder());
		gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, idBuf);
		byte idByte[] = new byte[4];
		idBuf.get(idByte);
		int id = FloatUtils.colorToId(idByte);
		// Colors decoding to ids at or past the registered count resolve to null.
		if (id >= objects.size())
			return null;
		// Further resolve the picking operation:
		// 1. Check in idMap for a valid PickableObject
		// 2. If none, return a MapElement from objects
		PickableObject po = (PickableObject) idMap.get(id);
		if (po != null) {
			// clear() also resets the ids and maps, so po is held locally; the object then redraws
			// alone and the same pixel is read again to resolve its element.
			clear(gl);
			po.drawPickColor(gl);
			((Buffer) idBuf).position(0);
			// The position was rewound to 0 so the buffer is reused from its start.
			gl.glReadPixels(x, y, 1, 1, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE,
					idBuf);
			idBuf.get(idByte);
			return po.fromPixelBytes(idByte);
		} else
			return (MapElement) objects.get(id);
	}

	/** Reset the color picker and clear the framebuffer to white. */
	public void clear(GL10 gl) {
		final float colc = 1;
		gl.glClearColor(colc, colc, colc, colc);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// After a clear, ids restart at 0.
		nextId = 0;
		objects.clear();
		idMap.clear();
	}
}
