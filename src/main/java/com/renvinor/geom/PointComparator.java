/*
 * Orders GeoPoints by x and then by y, ignoring z, so convexHull can sort its points before
 * building the hull.
 */
package com.renvinor.geom;

import com.renvinor.core.GeoPoint;

import java.util.Comparator;

/** Private comparator for GeoPoints. */
final class PointComparator implements Comparator
{
   @Override
   public final int compare(Object o1, Object o2)
   {
      GeoPoint p1 = (GeoPoint)o1;
      GeoPoint p2 = (GeoPoint)o2;
      // Only the sign of the difference is returned, avoiding a narrowing cast to int.
      double comp = p1.x - p2.x;
      if (comp != 0)
      {
         if (comp < 0)
            return -1;
         else
            return +1;
      }
      
      comp = p1.y - p2.y;
      if (comp != 0)
      {
         if (comp < 0)
            return -1;
         else
            return +1;
      }

      return 0;
   }
}
