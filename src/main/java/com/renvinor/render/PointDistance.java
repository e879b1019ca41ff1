package com.renvinor.render;

import com.renvinor.core.GeoPoint;

/**
 * A point paired with a radius.
 */
final class PointDistance {
  final GeoPoint point;
  final float radius;
  
  PointDistance(GeoPoint point, float radius) {
    // Both fields are final and assigned only here.
    this.point = point;
    this.radius = radius;
  }

}
