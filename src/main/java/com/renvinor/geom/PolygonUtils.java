package com.renvinor.geom;

import com.renvinor.core.GeoPoint;

import java.util.Arrays;

/** Geographic polygon utility class. Provides utility functions for polygon handling. */
public final class PolygonUtils
{
   /**
    * Returns whether specified (planar) polygon is clockwise or not. Planar polygon is assumed to be simple ie.
    * not intersecting itself.
    * 
    * @param pointList the polygon points.
    * 
    * @return true, if the polygon is clockwise; false otherwise.
    */
   public static boolean isClockwise(GeoPoint[] pointList)
   {
      // The sign of the summed edge cross products (twice the signed area) decides the result, and a
      // negative sum means clockwise. Empty and all-collinear inputs give zero and return true.
      double area = 0;
      for (int i = 0; i < pointList.length; i++)
      {
         GeoPoint p1 = pointList[i];
         GeoPoint p2 = pointList[(i + 1) % pointList.length];
         area += p1.x * p2.y - p2.x * p1.y;
      }
      return area <= 0;
   }
   
   /**
    * Returns whether two planar polygons are mutually inside each other.
    * 
    * @param pointListA polygon A points.
    * @param pointListB polygon B points.
    * 
    * @return true, if two polygons are mutually inside each other; false otherwise.
    */
   public static boolean isMutuallyInside(GeoPoint[] pointListA, GeoPoint[] pointListB)
   {
      // Tests only that every edge of each polygon has some point of the other on its inner side.
      return isInside(pointListA, pointListB) && isInside(pointListB, pointListA);
   }
   
   // returns whether every edge of pointListA has some point of pointListB on its inner side
   private static boolean isInside(GeoPoint[] pointListA, GeoPoint[] pointListB)
   {
      // The sign is flipped for clockwise polygons so that "inner side" means the same for both
      // orientations.
      float s = (isClockwise(pointListA)) ? -1.0f : 1.0f;
      for (int i = 0; i < pointListA.length; i++)
      {
         GeoPoint p1 = pointListA[i];
         GeoPoint p2 = pointListA[(i + 1) % pointListA.length];
         boolean s2_ok = false;
         for (int j = 0; j < pointListB.length; j++)
         {
            GeoPoint p3 = pointListB[j];
            double s2 = (p2.x - p1.x) * (p3.y - p1.y) - (p2.y - p1.y) * (p3.x - p1.x);
            // A point lying on the edge line (s2 == 0) counts as inside.
            if (s2 * s >= 0)
            {
               s2_ok = true;
               break;
            }
         }
         if (!s2_ok)
            return false;
      }
      return true;
   }

   
   /**
    * Returns the convex hull of specified points.
    * 
    * @param pointList the points for convex hull
    *
    * @return array of convex hull points
    */
   public static GeoPoint[] convexHull(GeoPoint[] pointList) 
   {
      // Monotone chain over points sorted by x, then y. h holds up to 2N points because both
      // passes append.
      int N = pointList.length;
      int k = 0;
      GeoPoint[] pts = pointList.clone(); 
      GeoPoint[] h  = new GeoPoint[2*N];

      Arrays.sort(pts, new PointComparator());
      // Build lower hull
      for (int i = 0; i < N; i++) 
      {
         // Keeps only strictly clockwise turns, so collinear points are dropped. The hull runs
         // clockwise with x to the right and y up.
         while (k >= 2 && !(ccw(h[k-2], h[k-1], pts[i]) < 0))
            k--;
         h[k++] = pts[i];
      }

      // Build upper hull
      for (int i = N- 2, t = k+1; i >= 0; i--) 
      {
         while (k >= t && !(ccw(h[k-2], h[k-1], pts[i]) < 0))
            k--;
         h[k++] = pts[i];
      }
      // remove duplicating points in hull
      for(int i = 0; i < k; ) {
    	  int nPrev = (i + k - 1) % k;
    	  if(h[i].equals(h[nPrev])) {
    		  for(int j = i + 1; j < k; ++j) {
    			  h[j - 1] = h[j];
    		  }
    		  k = k - 1;
    	  }
    	  else
    		  ++i;
      }
      
      GeoPoint[] hulla = new GeoPoint[k];
      System.arraycopy(h, 0, hulla, 0 , k);
      return hulla;
   }

   /**
    * Returns the counter-clockwise property of the given points.
    *
    * @param p1, p2, p3 the points tested
    *
    * @return the cross product of (p2 - p1) and (p3 - p1)
    */
   private static double ccw(GeoPoint p1, GeoPoint p2, GeoPoint p3) 
   {
      // Positive for a counter-clockwise turn with y up, negative for a clockwise turn, and zero
      // when the points are collinear.
      return (p2.x - p1.x)*(p3.y - p1.y) - (p2.y - p1.y)*(p3.x - p1.x);
   }
}
