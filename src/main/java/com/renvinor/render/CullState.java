package com.renvinor.render;

import com.renvinor.core.GeoPoint;
import com.renvinor.element.Billboard;
import com.renvinor.style.ScreenStyle;

/**
 * A tiny carrier class pairing a map object with its style.
 */
final class CullState {
  
  Billboard tile;
  ScreenStyle texture;
  GeoPoint[] corners;
  
  CullState(Billboard tile) {
    this.tile = tile;
    // The style is read once here, so later style changes do not reach this object.
    texture = (ScreenStyle) tile.getInternalState().style;
  }

}
