/*
 * Turns an outer ring of GeoPoints plus optional hole rings into a flat list of triangle vertices,
 * three consecutive points per triangle. splitRings first splits every ring at repeated points.
 * Each outer piece is then triangulated with all hole pieces by triangulateWithPartition, and
 * triangulateWithPoly2Tri is the fallback when that reports failure. Both append to one shared
 * list.
 */
package com.renvinor.geom;

import com.renvinor.core.GeoPoint;
import com.renvinor.log.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Triangulates a polygon (maybe with holes).
 * Uses poly2tri and polypartition libraries.
 */
public final class PolygonTriangulator
{
  /**
   * Returns an empty list when no outer piece has at least three points; a piece that both
   * triangulators reject is only logged.
   */
  public static ArrayList triangulate(ArrayList outerRing, List innerRings)
  {
    List outerRings = splitRings(outerRing);

    // Collect all inner rings
    List allInnerRings = null;
    // Null or empty innerRings leave allInnerRings null, which both triangulators treat as no
    // holes.
    if (innerRings != null && innerRings.size() > 0)
    {
      allInnerRings = new ArrayList();
      for (Iterator i = innerRings.iterator(); i.hasNext();)
      {
        ArrayList innerRing = (ArrayList)i.next();
        List splitInnerRings = splitRings(innerRing);
        allInnerRings.addAll(splitInnerRings);
      }
    }

    // Triangulate each outer ring together with all inner rings
    ArrayList vList = new ArrayList();

    // Every hole piece is passed with every outer piece, without checking which outer piece
    // contains it.
    for (Iterator k = outerRings.iterator(); k.hasNext();)
    {
      ArrayList currentOuterRing = (ArrayList)k.next();
      
      // start marks where this piece's output begins, so a failed partition attempt can be removed
      // without touching the triangles of earlier pieces.
      int start = vList.size();
      boolean cont = triangulateWithPartition(currentOuterRing, allInnerRings, vList);
      if (!cont)
      {
        DebugLog.debug("PolygonTriangulator: polypartition failed");
        vList.subList(start, vList.size()).clear();
        cont = triangulateWithPoly2Tri(currentOuterRing, allInnerRings, vList);
          if (!cont)
          {
            DebugLog.debug("PolygonTriangulator: poly2tri failed");
          }
      }
    }
    return vList;
  }

  // given the boundary of a polygon possibly self-crossing but assumed to be
  // simple, returns a list of the boundaries for the possible split polygons
  private static List splitRings(ArrayList ring)
  {
    List rings = new LinkedList();
    ArrayList lastRing = new ArrayList();

    // Each point is compared with the points collected so far; a repeat at index j closes a loop,
    // which is cut off as its own ring. Example: A,B,C,D,B,E,A emits B,C,D at the second B,
    // leaving A,B, then emits A,B,E at the closing A, leaving A alone, which is dropped.
    for (int i = 0; i < ring.size(); i++)
    {
      GeoPoint p1 = (GeoPoint)ring.get(i);
      for (int j = 0; j < lastRing.size(); j++)
      {
        GeoPoint p2 = (GeoPoint)lastRing.get(j);
        if (p1.equals(p2))
        { // new ring
          if ((lastRing.size() - j) > 2)
          { // contains at least three points,
             // otherwise coincident edges
            rings.add(new ArrayList(lastRing.subList(j, lastRing.size())));
          }
          // The repeated point is removed here and added again below, so it stays as the start of
          // the remaining ring.
          lastRing = new ArrayList(lastRing.subList(0, j));
          break;
        }

      }
      lastRing.add(p1);
    }

    if (lastRing.size() > 2)
    {
      rings.add(lastRing);
    }

    return rings;

  }

  /**
   * Builds a poly2tri Polygon from the outer ring and from each hole of at least three points,
   * triangulates it, and appends each triangle's three corners with their z values; returns false
   * if poly2tri throws a RuntimeException.
   */
  private static boolean triangulateWithPoly2Tri(ArrayList outerRing, List innerRings, ArrayList vList)
  {
    // Create outer ring
    List outerPointList = new LinkedList();
    for (int i = 0; i < outerRing.size(); i++)
    {
      GeoPoint p = (GeoPoint)outerRing.get(i);
      org.poly2tri.geometry.polygon.PolygonPoint point = new org.poly2tri.geometry.polygon.PolygonPoint(p.x, p.y, p.z);
      outerPointList.add(point);
    }

    org.poly2tri.geometry.polygon.Polygon currentOuterRing = new org.poly2tri.geometry.polygon.Polygon(outerPointList);

    // Add inner rings
    if (innerRings != null)
    {
      for (Iterator j = innerRings.iterator(); j.hasNext();)
      {
        ArrayList innerRing = (ArrayList)j.next();
        if (innerRing.size() >= 3)
        {
          List innerPointList = new ArrayList(innerRing.size());
          for (int i = 0; i < innerRing.size(); i++)
          {
            GeoPoint p = (GeoPoint)innerRing.get(i);
            org.poly2tri.geometry.polygon.PolygonPoint point = new org.poly2tri.geometry.polygon.PolygonPoint(p.x, p.y, p.z);
            innerPointList.add(point);
          }
          org.poly2tri.geometry.polygon.Polygon currentInnerRing = new org.poly2tri.geometry.polygon.Polygon(innerPointList);
          currentOuterRing.addHole(currentInnerRing);
        }
      }
    }

    // Triangulate
    try
    {
      // Triangles are appended only after triangulate returns, so a throw here leaves vList
      // unchanged.
      org.poly2tri.Poly2Tri.triangulate(currentOuterRing);
      List result = currentOuterRing.getTriangles();

      for (Iterator k = result.iterator(); k.hasNext();)
      {
        org.poly2tri.triangulation.delaunay.DelaunayTriangle triangle = (org.poly2tri.triangulation.delaunay.DelaunayTriangle)k.next();

        org.poly2tri.triangulation.TriangulationPoint[] t = triangle.points;
        vList.add(new GeoPoint(t[0].getX(), t[0].getY(), t[0].getZ()));
        vList.add(new GeoPoint(t[1].getX(), t[1].getY(), t[1].getZ()));
        vList.add(new GeoPoint(t[2].getX(), t[2].getY(), t[2].getZ()));

      }
      return true;
    }
    catch (RuntimeException ex)
    {
          return false;
    }

  }

  /**
   * Feeds the outer ring and each hole of at least three points to c.b.b_2.a and appends every
   * three-point result; a zero status reports failure, after which triangulate removes what was
   * appended.
   */
  private static boolean triangulateWithPartition(ArrayList outerRing, List innerRings, ArrayList vList)
  {
    List polys = new LinkedList();

    // Create outer ring
    c.b.a_2 outerPoly = new c.b.a_2(outerRing.size());

    for (int i = 0; i < outerRing.size(); i++)
    {
      GeoPoint p = (GeoPoint)outerRing.get(i);
      outerPoly.d()[i] = new c.b.c_2(p.x, p.y, p.z);
    }
    outerPoly.b(1);
    polys.add(outerPoly);

    // Add inner rings
    if (innerRings != null)
    {
      for (Iterator j = innerRings.iterator(); j.hasNext();)
      {
        ArrayList innerRing = (ArrayList)j.next();
        if (innerRing.size() >= 3)
        {
          c.b.a_2 innerPoly = new c.b.a_2(innerRing.size());

          innerPoly.c();
          for (int i = 0; i < innerRing.size(); i++)
          {
            GeoPoint p = (GeoPoint)innerRing.get(i);
            innerPoly.d()[i] = new c.b.c_2(p.x, p.y, p.z);
          }
          innerPoly.b(-1);

          polys.add(innerPoly);
        }
      }
    }

    List result = new LinkedList();
    int status = c.b.b_2.a(polys, result);

    for (Iterator k = result.iterator(); k.hasNext();)
    {
      c.b.a_2 poly = (c.b.a_2) k.next();
      if (poly.a() == 3)
      { // poly contains 3 points
        c.b.c_2[] t = poly.d();
        vList.add(new GeoPoint(t[0].a, t[0].b, t[0].c));
        vList.add(new GeoPoint(t[1].a, t[1].b, t[1].c));
        vList.add(new GeoPoint(t[2].a, t[2].b, t[2].c));
      }
    }

    return status != 0;
  }

}
