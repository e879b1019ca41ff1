/*
 * Adapts one element group to colour picking. Drawing delegates to the cached group renderer with
 * no colour picker, and a read-back pixel colour is turned into an index into the group's
 * sub-elements.
 */
package com.renvinor.render2;

import com.renvinor.components.CameraState;
import com.renvinor.elements.Element;
import com.renvinor.elements.ElementGroup;
import com.renvinor.render.PickableObject;
import com.renvinor.geom.FloatUtils;

import javax.microedition.khronos.opengles.GL10;

final class ItemRenderer implements PickableObject {
	private CachedGroupRenderer layer;
	private CameraState camera;
	private ElementGroup item;
	
	ItemRenderer(CachedGroupRenderer layer, CameraState camera, ElementGroup item) {
		this.layer = layer;
		this.camera = camera;
		this.item = item;
	}
	
	@Override
	public final Element fromPixelBytes(byte[] color) {
		// A group without sub-elements is returned as is, whatever colour was read.
		if (item.getSubElements() == null) {
			return item;
		}
		int id = FloatUtils.colorToId(color);
		return (Element) item.getSubElements().get(id);
	}

	@Override
	public final void drawPickColor(GL10 gl) {
		layer.drawPicking(gl, camera, null);
	}
}
