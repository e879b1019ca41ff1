package com.renvinor.render;

import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.core.Region;
import com.renvinor.geom.RegionIndex;
import com.renvinor.geom.MatrixUtils;
import com.renvinor.geom.PolygonUtils;
import com.renvinor.geometry.Geometry;
import com.renvinor.geometry.LabeledElement;
import com.renvinor.geometry.LineGeometry;
import com.renvinor.geometry.PointGeometry;
import com.renvinor.geometry.Segment;
import com.renvinor.geometry.Size;
import com.renvinor.style.ScreenStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Label placing strategy. Finds a screen location (and orientation) for the
 * label of an element so that it does not overlap labels placed previously.
 * Placed labels are kept in a spatial index for further overlap tests.
 */
public final class LabelPlacer {
	/**
	 * Corners of the normalized device square from -1 to 1; the projected label corners are tested
	 * against it.
	 */
	private static GeoPoint[] cornerOffsets = { new GeoPoint(-1, -1), new GeoPoint(
			-1, 1), new GeoPoint(1, 1), new GeoPoint(1, -1) };
	/** Index of previously placed cull states */
	private final RegionIndex index = new RegionIndex(1.0);
	private final MapState view;

	public LabelPlacer(MapState view) {
		this.view = view;
	}

	private List computeLabelPoints(List segments,
			CullState cs) {
		// Label width in world units, e.g. width 64 at scale 32 gives 2; shorter runs yield no
		// candidate.
		float minSegmentLength = cs.tile.getSize().getWidth()
				/ view.scale;
		List path = new ArrayList();
		int c = 0;
		for (Iterator it = segments.iterator(); it.hasNext();) {
			List nested = (List) it.next();
			if (nested.size() > 0) {
				// Midpoint of the middle segment
				c++;
				// c counts runs and visited segments across all runs; past 100 the candidates
				// found so far are returned, bounding the work on long lines.
				if(c>100) 
					return path;
				// Middle segment of the run, e.g. index 2 of 5.
				Segment label = (Segment) nested.get(nested
						.size() / 2);
				final double xx = label.x1, yy = label.y1;
				final double dxx = label.x2 - label.x1, dyy = label.y2 - label.y1;
				double segmentLength = Math.sqrt(dxx * dxx + dyy * dyy);
				if (segmentLength >= minSegmentLength) {
					GeoPoint midpoint = new GeoPoint(xx + (label.x2 - xx) * 0.5,
							yy + (label.y2 - yy) * 0.5);
					// Label rotation is the segment angle plus 90 degrees.
					path.add(new PointDistance(midpoint, label.angle + 90));
				}
			}
			if (nested.size() > 1) {
				float acc = 0;
				double midX = ((Segment) nested.get(0)).x1;
				double midY = ((Segment) nested.get(0)).y1;
				// Starts just above 0 so the first rolling average divides by a positive length,
				// even for a zero-length segment.
				double length = Double.MIN_VALUE;
				acc = ((Segment) nested.get(0)).angle;
				// Iterate through the intermediate nodes
				for (Iterator it2 = nested.iterator(); it2.hasNext();) {
					Segment e = (Segment) it2.next();
					if(++c>100)
						break;
					// Adding 360 keeps the remainder non-negative; e.g. acc 2 and angle 358 give
					// 4, which counts as the same direction.
					float diff = (acc - e.angle + 360) % 360;
					// if the direction changes too much, start measuring
					// from the current node
					if (diff > 5 && diff < 355) {
						acc = e.angle;
						midX = e.x1;
						midY = e.y1;
						length = Double.MIN_VALUE;
					}
					final double dxx = e.x2 - e.x1, dyy = e.y2 - e.y1;
					double segmentLength = Math.sqrt(dxx * dxx + dyy * dyy);
					// Length-weighted average, e.g. acc 10 over length 3 plus a segment of length
					// 1 at 14 gives (30 + 14) / 4 = 11.
					length += segmentLength;
					// Compute new rolling average direction
					float delta = ((e.angle - acc) % 360 + 540) % 360 - 180;
					acc = (float) (((acc + delta * segmentLength / length) % 360 + 360) % 360);
					// Once the run is long enough, every further segment adds a candidate centred
					// between the run start and that segment's end.
					if (length >= minSegmentLength) {
						GeoPoint midpoint = new GeoPoint(midX + (e.x2 - midX)
								* 0.5, midY + (e.y2 - midY) * 0.5);
						path.add(new PointDistance(midpoint, e.angle + 90));
					}
				}
				if(c>100) 
					return path;
			}
		}
		return path;
	}

	/**
	 * Projects the label's unit square through the view, anchor, rotation, offset and scale
	 * matrices and returns its corners in normalized device coordinates.
	 */
	private GeoPoint[] computeCorners(PointDistance offset, CullState cs) {
		ScreenStyle st = cs.texture;
		Size sz = cs.tile.getSize();
		// Label rotation
		double M[] = new double[16];
		switch (st.rotationMode) {
		// Mode 0 rotates by the negated label angle plus view rotation, then by the negated tilt;
		// mode 1 omits the tilt; mode 2 uses the label angle alone.
		case 0: {
			double Z[] = new double[16];
			MatrixUtils.setRotateM(Z, 0.0, 0.0, 1.0, -(offset.radius + view.rotation));
			double R[] = new double[16];
			MatrixUtils.setRotateM(R, 1.0, 0.0, 0.0, -view.tilt);
			MatrixUtils.multiplyMM(M, new double[][] { Z, R });
			break;
		}
		case 1:
			MatrixUtils.setRotateM(M, 0.0, 0.0, 1.0, -(offset.radius + view.rotation));
			break;
		case 2:
			MatrixUtils.setRotateM(M, 0.0, 0.0, 1.0, -offset.radius);
			break;
		default:
			break;
		}
		GeoPoint p = offset.point;
		double T[] = new double[16];
		MatrixUtils.setTranslateM(T, p.x, p.y, st.angle);
		double O[] = new double[16];
		// Half the label size scaled by st.minZoom and st.maxZoom, plus offsetX and offsetY,
		// divided by view.scale into world units.
		MatrixUtils.setTranslateM(O, (st.minZoom * sz.getWidth() * 0.5F
				+ st.offsetX)
				/ view.scale, (st.maxZoom * sz.getHeight()
				* 0.5F + st.offsetY) / view.scale, 0.0);
		double S[] = new double[16];
		MatrixUtils.setScaleM(S, sz.getWidth() / view.scale, sz.getHeight()
				/ view.scale, 1.0);
		double NN[] = new double[16];
		MatrixUtils.multiplyMM(NN, view.modelviewMatrix, T, M, O, S);
		float N[] = new float[16];
		MatrixUtils.copyToFloat(N, NN);
		float PN[] = new float[16];
		MatrixUtils.multiplyFloatMM(PN, view.projectionMatrix, N);
		GeoPoint nv[] = new GeoPoint[4];
		for (int i = 0; i < 4; i++) {
			// Corners in order (-0.5,-0.5), (0.5,-0.5), (0.5,0.5), (-0.5,0.5).
			float v[] = new float[] {
					i == 1 || i == 2 ? 0.5f : -0.5f,
					i < 2 ? -0.5f : 0.5f,
					0, 1 };
			float rv[] = new float[4];
			MatrixUtils.transformVector(rv, PN, v);
			// Clamping w to at least 0.25 keeps points near or behind the camera from dividing by
			// zero or flipping sign.
			if (rv[3] < 1f/4)
				rv[3] = 1f/4;
			nv[i] = new GeoPoint(rv[0] / rv[3], rv[1] / rv[3]);
		}
		return nv;
	}

	/**
	 * If there is enough space for the element to place its point
	 * label, do so and return true.
	 * 
	 * @param tile
	 *            Element whose label is placed.
	 * @return true or false depending on whether element could be placed.
	 */
	public boolean placeLabel(LabeledElement tile) {
		CullState cs = new CullState(tile);

		// Elements without a texture style are never placed.
		if (cs.texture == null)
			return false;
		// Get the (base) label location
		cs.corners = computeCorners(new PointDistance(tile.getSize().position, tile.getSize()
				.rotation), cs);
		// Check that the whole label fits to the screen
		if (!PolygonUtils.isMutuallyInside(cornerOffsets, cs.corners))
			return false;
		final Region r = new Region(cs.corners);
		// Any overlapping entry rejects the label unless both it and this label have
		// texture.enabled set.
		for (Object obj2 : index.query(r))
			if (!(cs.texture.enabled && ((CullState) obj2).texture.enabled))
				// Overlaps a previously placed label
				return false;
		// Only accepted labels enter the index, so earlier calls take priority over later ones.
		index.insert(r, cs);
		return true;
	}

	/**
	 * If there is enough space to place the label along the element's
	 * geometry, do so and return true.
	 * 
	 * @param tile
	 *            Element whose label is placed.
	 * @return true or false depending on whether element could be placed.
	 */

	public boolean placeAlongLine(LabeledElement tile) {
		CullState cs = new CullState(tile);
		if (cs.texture == null)
			return false;
		// Up to 16 candidates; a line's i-th candidate is tried on pass i, while points and
		// elements without geometry get only pass 0.
		for (int i = 0; i < 16; i++) {
			PointDistance offset = null;
			Geometry geom = cs.tile.getGeometry();
			if (geom == null) {
				if (i <= 0)
					offset = new PointDistance(cs.tile.getSize().position,
							cs.tile.getSize().rotation);
			} else if (geom instanceof PointGeometry) {
				PointGeometry vert = (PointGeometry) geom;
				if (i <= 0)
					offset = new PointDistance(vert.point,
							cs.tile.getSize().rotation);
			} else if (geom instanceof LineGeometry) {
				LineGeometry vert = (LineGeometry) geom;
				List et = vert.points;
				// Split the visible parts of the line into runs of
				// connected segments
				List path = new ArrayList();
				List segments = null;
				// Each pair of consecutive points becomes one clipped segment; pairs rejected by
				// the frustum are skipped.
				for (int front = 1; front < et.size(); front += 1) {
					double[] p0 = { ((GeoPoint) et.get(front - 1)).x,
							((GeoPoint) et.get(front - 1)).y, 0.0 };
					double[] p1 = { ((GeoPoint) et.get(front)).x,
							((GeoPoint) et.get(front)).y, 0.0 };
					// Clips the points in place
					if (view.frustum.clipLine(p0, p1, 0.0F)) {
						Segment s = new Segment(new GeoPoint(p0[0],
								p0[1]), new GeoPoint(p1[0], p1[1]));
						if (segments != null) {
							Segment last = (Segment) segments.get(segments.size() - 1);
							// Exact comparison: any gap, such as the line leaving and re-entering
							// the view, closes the current run.
							if (last.x2 != s.x1 || last.y2 != s.y1) {
								path.add(segments);
								segments = null;
							}
						}
						if (segments == null) {
							segments = new ArrayList();
						}
						segments.add(s);
					}
				}
				if (segments != null)
					path.add(segments);

				// Check we can fit the label to it and if so, where
				List labpos = computeLabelPoints(path, cs);
				if (i < labpos.size())
					offset = (PointDistance) labpos.get(i);
			}
			if (offset == null)
				break;
			cs.corners = computeCorners(offset, cs);
			final Region r = new Region(cs.corners);
			boolean fits = true;
			for (Object obj2 : index.query(r))
				if (!(cs.texture.enabled && ((CullState) obj2).texture.enabled)) {
					fits = false;
					break;
				}
			if (fits) {
				// Placement is written to the element only once it fits.
				tile.setLabelPlacement(offset.point, offset.radius);
				index.insert(r, cs);
				return true;
			}
		}
		return false;
	}
}
