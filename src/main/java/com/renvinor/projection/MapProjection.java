/*
 * Converts between geographic coordinates and a projection built from a PROJ.4 specification, and
 * between projected coordinates and a normalised space centred on the given bounds. The
 * constructor derives an origin that moves the bounds' centre to zero and per-axis scales that
 * stretch each span to 1,000,000 units. mapToScreen and screenToMap apply and undo these, and
 * getTransform packs them into a 4x4 matrix for a given map centre and zoom.
 */
package com.renvinor.projection;

import com.jhlabs.map.proj.Projection;
import com.jhlabs.map.proj.ProjectionFactory;
import com.renvinor.core.Bounds;
import com.renvinor.core.GeoPoint;

import java.awt.geom.Point2D;

public abstract class MapProjection {
  private final Projection projection;
  private final Bounds bounds;
  private double originX, originY, scaleX, scaleY;

  public MapProjection(final String[] proj4Spec, final Bounds mapBounds) {
    projection = ProjectionFactory.fromPROJ4Specification(proj4Spec);
    bounds = mapBounds;
    final double boundWidth = mapBounds.maxX - mapBounds.minX;
    final double boundHeight = mapBounds.maxY - mapBounds.minY;

    // calculate origin at the center of the bounds
    originX = -mapBounds.minX - (boundWidth / 2);
    // The origins are the negated centre of the bounds: for minX -100 and maxX 300, width 400
    // gives originX = 100 - 200 = -100, so x = 100 lands on 0.
    originY = -mapBounds.minY - (boundHeight / 2);

    // constant normalize factor
    final double normalize = 1000000.0;
    // Each axis spans 1,000,000 units after scaling: width 400 gives scaleX 2,500, so x = 300 maps
    // to (300 - 100) * 2,500 = 500,000. Zero-width bounds give an infinite scale, since double
    // division does not throw.
    scaleX = normalize / boundWidth;
    scaleY = normalize / boundHeight;
  }

  public final GeoPoint projectForward(final double x, final double y) {
    // pass the point through for the Null projection
    if (projection.toString().equals("Null")) {
      return new GeoPoint(x, y);
    }
    // project point
    final Point2D.Double sPoint = new Point2D.Double(x, y);
    final Point2D.Double dPoint = new Point2D.Double();
    // transform fills dPoint with the projected coordinates, and a new GeoPoint is returned on
    // each call.
    projection.transform(sPoint, dPoint);
    return new GeoPoint(dPoint.x, dPoint.y);
  }

  /**
   * Builds a 16-element matrix with scale at indices 0, 5 and 10 and translation at 12 to 14, the
   * column-major layout OpenGL uses. The map centre is first inverted to a geographic point whose
   * y is taken as latitude in degrees, and every scale grows by 1 / cos(latitude), so at 60
   * degrees it doubles. All other entries stay 0.
   */
  public final double[] getTransform(final double mapCenterX, final double mapCenterY, final double mapScaleZ) {
    // convert x/y to lat/lon
    final Point2D.Double sPoint = new Point2D.Double(mapCenterX, mapCenterY);
    final Point2D.Double dPoint = new Point2D.Double();
    projection.inverseTransform(sPoint, dPoint);

    // calculate x/y ratio for latitude
    final float latitudeScale = (float) (1 / Math.cos(Math.toRadians(dPoint.y)));

    // z uses the smaller of both scales
    final double zScale = Math.min(scaleX, scaleY);

    // return a transform matrix
    final double[] matrix = new double[16];
    matrix[0] = scaleX * latitudeScale;
    matrix[5] = scaleY * latitudeScale;
    matrix[10] = zScale * latitudeScale;
    // The translation is the map centre in the normalised space, as mapToScreen computes it; z is
    // the zoom value times the smaller axis scale.
    matrix[12] = (mapCenterX + originX) * scaleX;
    matrix[13] = (mapCenterY + originY) * scaleY;
    matrix[14] = mapScaleZ * zScale;
    matrix[15] = 1.0;
    return matrix;
  }

  public final GeoPoint projectInverse(final double x, final double y) {
    // pass the point through for the Null projection
    if (projection.toString().equals("Null")) {
      return new GeoPoint(x, y);
    }
    // project point
    final Point2D.Double sPoint = new Point2D.Double(x, y);
    final Point2D.Double dPoint = new Point2D.Double();
    projection.inverseTransform(sPoint, dPoint);
    return new GeoPoint(dPoint.x, dPoint.y);
  }

  public final GeoPoint screenToMap(final double x, final double y) {
    // Undoes mapToScreen: 500,000 with scaleX 2,500 and originX -100 gives 200 + 100 = 300.
    return new GeoPoint(x / scaleX - originX, y / scaleY - originY);
  }

  public final GeoPoint mapToScreen(final double x, final double y) {
    return new GeoPoint((x + originX) * scaleX, (y + originY) * scaleY);
  }
}
