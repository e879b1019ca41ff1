package com.renvinor.render;

import com.renvinor.element.MapElement;

import javax.microedition.khronos.opengles.GL10;

/**
 * Color-pickable object. Represents a compound object that may have
 * multiple MapElements, resolved from the picked pixel color.
 *
 */
public interface PickableObject {
    /**
     * Convert pick bytes back to MapElement.
     *
     * @param bytes 4-byte RGBA color blob.
     * @return MapElement matching the picked color.
     */
    MapElement fromPixelBytes(byte[] bytes) ;

    /**
     * Color picking routine. Draw the pickable elements using their
     * pick colors.
     */
    void drawPickColor(GL10 gl);
}
