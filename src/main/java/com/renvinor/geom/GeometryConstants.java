package com.renvinor.geom;

import android.os.Build;

import com.renvinor.core.GeoPoint;

/** Global constants used by geometry package. */
public final class GeometryConstants
{
   /** Natural logarithm of one half. */
   public static final float LOG_HALF = (float)Math.log(0.5F);
   /** Number of nodes in a quadtree of 25 levels. */
   public static final long QUADTREE_MAX_KEY = (((long)Math.pow(4.0, 25.0) - 1L) / 3L);
   /**
    * An exact string match, so a release such as "1.5.1" counts as not 1.5.
    */
   private static boolean IS_NOT_ANDROID_1_5 = !Build.VERSION.RELEASE.equals("1.5"); 
   /** Light direction vector. */
   public static final GeoPoint LIGHT_DIRECTION = new GeoPoint(0.35F, 0.35F, -0.87F);
   /**
    * The angle is rounded to float radians before tan and cos are taken.
    */
   public static final float TAN_35_DEG = (float)Math.tan((float)(35.0*Math.PI/180.0));
   public static final float COS_35_DEG = (float)Math.cos((float)(35.0*Math.PI/180.0));

}
