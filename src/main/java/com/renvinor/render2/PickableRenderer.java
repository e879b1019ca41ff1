/*
 * Adds picking to the renderer contract: drawing elements in colours from a ColorPicker and
 * reporting an element's anchor position.
 */
package com.renvinor.render2;

import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.element.MapElement;
import com.renvinor.render.ColorPicker;

import javax.microedition.khronos.opengles.GL10;

public interface PickableRenderer extends GlRenderer {
    public GeoPoint getAnchorPosition(MapElement element, MapState state, GeoPoint pos);
    public void drawPicking(GL10 gl, MapState state, ColorPicker picker);
}
