package com.renvinor.render;

import com.renvinor.core.GeoPoint;
import com.renvinor.objects.MapObject;
import com.renvinor.style.ScreenStyle;

/**
 * A tiny carrier class pairing a map object with its style.
 */
final class CullState {
  
  MapObject tile;
  ScreenStyle texture;
  GeoPoint[] corners;
  
  CullState(MapObject tile) {
    this.tile = tile;
    // The style is read once here, so later style changes do not reach this object.
    texture = (ScreenStyle) tile.getInternalState().style;
  }

}
