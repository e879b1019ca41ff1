/*
 * Orders labels for placement: always-visible labels first, then higher style priority, then
 * labels already visible; a label with no style counts as not always-visible with priority 0.
 */
package com.renvinor.render;

import com.renvinor.objects.MapObject;
import com.renvinor.style.ScreenStyle;

import java.util.Comparator;

/**
 * A special comparator that takes the show priority into account.
 */
final class PriorityComparator implements Comparator {
  
  private TileUpdateTask owner;
  
  PriorityComparator(TileUpdateTask owner) {
    this.owner = owner;
  }

  @Override
  public int compare(Object arg0, Object arg1) {
    MapObject label0 = (MapObject) arg0;
    MapObject label1 = (MapObject) arg1;
    ScreenStyle style0 = (ScreenStyle) label0.getInternalState().style;
    ScreenStyle style1 = (ScreenStyle) label1.getInternalState().style;
    int value;
    
    // Subtracting arg0's flag from arg1's gives a descending order: if only arg1 is
    // always-visible, value is 1 - 0 = 1, so arg1 sorts first.
    value = (style1 != null && style1.alwaysVisible ? 1 : 0) - (style0 != null && style0.alwaysVisible ? 1 : 0);
    if (value == 0) {
      value = (style1 != null ? style1.priority : 0) - (style0 != null ? style0.priority : 0);
      if (value == 0) {
        value = (label1.getInternalState().visible ? 1 : 0) - (label0.getInternalState().visible ? 1 : 0);
      }
    }
    
    return value;
  }

}
