/*
 * Renders the visible elements of a vector layer through OpenGL ES 1.x, grouping them into one
 * batch per style. update regroups the features. draw rebuilds each batch's vertex and texture
 * coordinate buffers for the current camera and issues triangle draws. drawPicking builds separate
 * buffers in which every vertex of a feature carries that feature's pick colour. Positions are
 * made relative to the camera before conversion to float, and the batches map is the state shared
 * by these calls, so new features reach draw and drawPicking only after update.
 */
package com.renvinor.render2;

import com.renvinor.components.CameraState;
import com.renvinor.components.Color;
import com.renvinor.components.MutablePoint;
import com.renvinor.components.Point3D;
import com.renvinor.elements.Element;
import com.renvinor.elements.LineElement;
import com.renvinor.elements.LineSegment;
import com.renvinor.elements.PointElement;
import com.renvinor.elements.PointGeometry;
import com.renvinor.elements.PolygonElement;
import com.renvinor.elements.PolygonGeometry;
import com.renvinor.elements.VectorElement;
import com.renvinor.layers.VectorLayer;
import com.renvinor.render.ColorPicker;
import com.renvinor.style.LineStyle;
import com.renvinor.style.PointStyle;
import com.renvinor.style.PolygonStyle;
import com.renvinor.style.Style;
import com.renvinor.textures.TextureLoader;
import com.renvinor.geom.FloatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class VectorLayerRenderer implements PickableRenderer {
	private final VectorLayer layerSource;
	private final TextureLoader textureLoader;
	/**
	 * Keyed by style object; each value holds the features that used that style in the last
	 * update.
	 */
	private Map batches = new HashMap();
	/**
	 * Scratch RGBA bytes for one pick colour, refilled for each feature.
	 */
	private byte[] colorBuffer = new byte[4];
	/**
	 * Scratch points handed to the clipper, which writes the clipped segment back into them; only
	 * indexes 0 and 1 are set here.
	 */
	private double[] startPoint = new double[3];
	private double[] endPoint = new double[3];
	
	public VectorLayerRenderer(VectorLayer layer, TextureLoader loader) {
		this.layerSource = layer;
		this.textureLoader = loader;
	}

	@Override
	public final void update(GL10 gl) {
		List features = null;
		if (layerSource.isVisible()) {
			features = layerSource.getVisibleElements();
		}
		if (features == null) {
			features = new ArrayList();
		}
		// With no features at all, every batch is dropped at once instead of being cleared one by
		// one.
		if (features.isEmpty() && !batches.isEmpty()) {
			batches.clear();
		}
		Iterator itr;
		// The feature lists are cleared rather than replaced, so each surviving batch keeps its
		// builders between updates.
		for (itr = batches.values().iterator(); itr.hasNext(); ) {
			RenderBatch batch = (RenderBatch) itr.next();
			batch.features.clear();
		}
		for (itr = features.iterator(); itr.hasNext(); ) {
			VectorElement feature = (VectorElement) itr.next();
			Style style = feature.getStyleSet().style;
			if (style != null) {
				RenderBatch batch = (RenderBatch) batches.get(style);
				if (batch == null) {
					batch = new RenderBatch();
					batches.put(style, batch);
				}
				batch.features.add(feature);
			}
		}
		// Removing through the iterator drops an entry while walking the map without a concurrent
		// modification exception.
		for (itr = batches.entrySet().iterator(); itr.hasNext(); ) {
			RenderBatch batch = (RenderBatch) ((Map.Entry) itr.next()).getValue();
			if (batch.features.isEmpty()) {
				itr.remove();
			}
		}
	}
	
	/**
	 * Replaces the batch's sprite buffers with two triangles per point, forming a quad centred on
	 * the point. The half-size is half the image size divided by camera scale, so width 32 at
	 * scale 2 gives w = 8.
	 */
	private static void addSpriteQuads(RenderBatch batch, Iterator itr, PointStyle meta, CameraState camera) {
		Point3D cameraPos = camera.position;
		float w = 0.5f * meta.image.width / camera.scale;
		float h = 0.5f * meta.image.height / camera.scale;
		// The eight values are four s,t corners, mapped to the bottom-left, bottom-right, top-left
		// and top-right vertices in that order.
		float[] texCoords = meta.image.texCoords;
		float s1 = texCoords[0];
		float t1 = texCoords[1];
		float s2 = texCoords[2];
		float t2 = texCoords[3];
		float s3 = texCoords[4];
		float t3 = texCoords[5];
		float s4 = texCoords[6];
		float t4 = texCoords[7];

		batch.spriteVertices.clear();
		batch.spriteTexCoords.clear();

		while (itr.hasNext()) {
			MutablePoint symbol = (MutablePoint) itr.next();

			float cx = (float) (symbol.x - cameraPos.x);
			float cy = (float) (symbol.y - cameraPos.y);
			// Every sprite lies at z = -camera z, because only the point's x and y are used.
			float cz = (float) -cameraPos.z;

			float left = cx - w;
			float right = cx + w;
			float top = cy + h;
			float bottom = cy - h;

			batch.spriteVertices.add(left, bottom, cz);
			batch.spriteTexCoords.add(s1, t1);
			batch.spriteVertices.add(right, bottom, cz);
			batch.spriteTexCoords.add(s2, t2);
			batch.spriteVertices.add(left, top, cz);
			batch.spriteTexCoords.add(s3, t3);
			batch.spriteVertices.add(right, bottom, cz);
			batch.spriteTexCoords.add(s2, t2);
			batch.spriteVertices.add(right, top, cz);
			batch.spriteTexCoords.add(s4, t4);
			batch.spriteVertices.add(left, top, cz);
			batch.spriteTexCoords.add(s3, t3);
		}
	}
	
	/**
	 * Euclidean length computed in double and returned as float.
	 */
	private static float hypot(double a, double b) {
		return (float) Math.sqrt(a * a + b * b);
	}

	/**
	 * Replaces the batch's line buffers with a textured ribbon for each segment list. Each segment
	 * becomes a two-triangle rectangle of half-width t, and when lineJoin is nonzero a fan of
	 * triangles fills the turn at the segment's end.
	 */
	private void addLineSegments(RenderBatch batch, Iterator itr, LineStyle meta, CameraState camera) {
		Point3D cameraPos = camera.position;
		float[] texCoords = meta.image.texCoords;
		// Half the image width in world units; width 8 at scale 2 gives t = 2.
		float t = 0.5f * meta.image.width / camera.scale;
		// The texture's v span, from the first corner to the fourth.
		float total = texCoords[7] - texCoords[1];
		// A bitmap taller than one pixel is tiled along the line, with each segment clipped first.
		// Otherwise every segment stretches the full v span and is not clipped.
		boolean repeat = (meta.image.bitmap.getHeight() > 1) ? true : false;

		batch.lineVertices.clear();
		batch.lineTexCoords.clear();

		while (itr.hasNext()) {
			ArrayList line = (ArrayList) itr.next();

			// segment the next join turns to; between joins it holds the first segment
			LineSegment joinSeg = null;
			// Length of the line before the current segment, used to place texture v.
			float dist = 0.0f;

			for (int i = 0; i < line.size(); i++) {
				LineSegment seg = (LineSegment) line.get(i);
				
				// split line
				float lx1 = (float) (seg.x1 - cameraPos.x);
				float ly1 = (float) (seg.y1 - cameraPos.y);
				float lz1 = (float) -cameraPos.z;
				float lx2 = (float) (seg.x2 - cameraPos.x);
				float ly2 = (float) (seg.y2 - cameraPos.y);
				
				// split texture
				float s1 = texCoords[0];
				float t1 = texCoords[1];
				float s2 = texCoords[6];
				float t2 = texCoords[7];

				if (repeat) {
					startPoint[0] = seg.x1;
					startPoint[1] = seg.y1;
					endPoint[0] = seg.x2;
					endPoint[1] = seg.y2;

					float segStart = dist;
					// The distance grows before clipping, so a segment that is clipped away still
					// shifts the texture of later segments.
					dist = hypot(seg.x2 - seg.x1, seg.y2 - seg.y1) + dist;

					// The clipper receives the half-width and leaves the visible part in
					// startPoint and endPoint. A false result skips both the rectangle and the
					// join for this segment.
					if (!camera.clipper.clipSegment(startPoint, endPoint, t)) {
						continue;
					}
					lx1 = (float) (startPoint[0] - cameraPos.x);
					ly1 = (float) (startPoint[1] - cameraPos.y);
					lx2 = (float) (endPoint[0] - cameraPos.x);
					ly2 = (float) (endPoint[1] - cameraPos.y);

					// v is the distance along the line divided by 2t and scaled by the span, so
					// one repeat covers twice the half-width. The whole part of the start is
					// subtracted from both ends. For example, span 1, t 2, segStart 10 and a start
					// at the segment origin give startT 2.5 and t1 0.5; an end 4 units further
					// gives t2 = 3.5 - 2 = 1.5.
					float startT = (hypot(startPoint[0] - seg.x1, startPoint[1] - seg.y1) + segStart) * total / t / 2.0f;
					t2 = (hypot(endPoint[0] - seg.x1, endPoint[1] - seg.y1) + segStart) * total / t / 2.0f - (float) Math.floor(startT);
					t1 = startT - (float) Math.floor(startT);
				}

				// draw line segment
				float cos = (float) Math.cos(seg.angle * 0.017453292f);
				float sin = (float) Math.sin(seg.angle * 0.017453292f);

				float mx1 = lx1 + t * cos;
				float my1 = ly1 + t * sin;
				float mx2 = -t * cos + lx2;
				float my2 = -t * sin + ly2;

				// The triangles are (start-, start+, end-) and (start+, end+, end-), with s1 on
				// the minus side and s2 on the plus side.
				batch.lineVertices.add(-t * cos + lx1, -t * sin + ly1, lz1);
				batch.lineTexCoords.add(s1, t1);
				batch.lineVertices.add(mx1, my1, lz1);
				batch.lineTexCoords.add(s2, t1);
				batch.lineVertices.add(mx2, my2, lz1);
				batch.lineTexCoords.add(s1, t2);
				batch.lineVertices.add(mx1, my1, lz1);
				batch.lineTexCoords.add(s2, t1);
				batch.lineVertices.add(t * cos + lx2, t * sin + ly2, lz1);
				batch.lineTexCoords.add(s2, t2);
				batch.lineVertices.add(mx2, my2, lz1);
				batch.lineTexCoords.add(s1, t2);

				// join with the following segment (or the first one when the line closes)
				if (meta.lineJoin != 0) {
					// joinSeg becomes the first segment to reach this point. The last segment of
					// an open line gets no join, and firstSeg saves that first segment so it can
					// be restored after a join to the next segment.
					if (joinSeg == null) {
						joinSeg = seg;
					}
					LineSegment firstSeg;
					if (seg.x2 == joinSeg.x1 && seg.y2 == joinSeg.y1) {
						firstSeg = null;
					} else {
						if (i + 1 >= line.size()) {
							continue;
						}
						LineSegment nextSeg = (LineSegment) line.get(i + 1);
						firstSeg = joinSeg;
						joinSeg = nextSeg;
					}
					
					// The turn is normalised to [0, 360) and then shifted to (-180, 180). A
					// negative turn builds the fan on the other side with offset -t. For example,
					// 350 to 10 gives 20, while 10 to 350 gives 340, which becomes -20 with offset
					// -t.
					float angle = (joinSeg.angle - seg.angle + 360.0f) % 360.0f;
					float offset;
					if (angle >= 180.0f) {
						angle -= 360.0f;
						offset = -t;
					} else {
						offset = t;
					}
					// lineJoin 2 uses a wedge count that grows with turn and image width, 1 uses
					// one wedge for any nonzero turn, and other values draw none. For example, 90
					// degrees with width 16 gives ceil(0.000288) = 1.
					int numP = 0;
					if (meta.lineJoin == 2) {
						numP = (int) Math.ceil(Math.abs(angle) * meta.image.width * 2.0e-7f);
					} else if (meta.lineJoin == 1) {
						numP = (angle != 0.0f) ? 1 : 0;
					}
					for (int j = 0; j < numP; j++) {
						// Wedges step from this segment's direction toward joinSeg.angle in equal
						// parts, and the last wedge ends exactly on it.
						float da = joinSeg.angle - (numP - 1 - j) * angle / numP;
						float nextCos = (float) Math.cos(0.017453292f * da);
						float nextSin = (float) Math.sin(da * 0.017453292f);

						float px1 = cos * offset + lx2;
						float py1 = sin * offset + ly2;
						float px2 = offset * nextCos + lx2;
						float py2 = offset * nextSin + ly2;

						// Swapping the order for a negative offset keeps the same winding on both
						// sides of the line.
						if (offset > 0.0f) {
							batch.lineVertices.add(px1, py1, lz1);
							batch.lineTexCoords.add(s2, t2);
							batch.lineVertices.add(px2, py2, lz1);
							batch.lineTexCoords.add(s2, t2);
						} else {
							batch.lineVertices.add(px2, py2, lz1);
							batch.lineTexCoords.add(s2, t2);
							batch.lineVertices.add(px1, py1, lz1);
							batch.lineTexCoords.add(s2, t2);
						}
						// The fan's apex is the shared end point, textured at the middle of the s
						// range.
						batch.lineVertices.add(lx2, ly2, lz1);
						batch.lineTexCoords.add((s1 + s2) / 2.0f, t2);

						sin = nextSin;
						cos = nextCos;
					}
					// Restores the saved first segment. After a closing join this is null, so the
					// following segment becomes the new reference.
					joinSeg = firstSeg;
				}
			}
		}
	}

	@Override
	public final void draw(GL10 gl, CameraState camera) {
		for (Iterator itrMeta = batches.entrySet().iterator(); itrMeta.hasNext(); ) {
			Map.Entry entry = (Map.Entry) itrMeta.next();
			Style meta = (Style) entry.getKey();
			RenderBatch batch = (RenderBatch) entry.getValue();
			
			if (meta instanceof PointStyle) {
				PointStyle sprite = (PointStyle) meta;
				addSpriteQuads(batch, new PointIterator(batch.features), sprite, camera);
			} else if (meta instanceof LineStyle) {
				LineStyle line = (LineStyle) meta;
				addLineSegments(batch, new OutlineIterator(batch.features), line, camera);
				if (line.pointStyle != null) {
					// LineIterator supplies every vertex of each feature as a sprite position.
					addSpriteQuads(batch, new LineIterator(batch.features), line.pointStyle, camera);
				}
			} else if (meta instanceof PolygonStyle) {
				PolygonStyle line = (PolygonStyle) meta;
				Iterator itrFeature = new TrackIterator(batch.features);

				Point3D cameraPos = camera.position;
				batch.trackVertices.clear();
				while (itrFeature.hasNext()) {
					PolygonElement feature = (PolygonElement) itrFeature.next();
					PolygonGeometry geometry = feature.getPolygon();
					float dx = (float) (geometry.x - cameraPos.x);
					float dy = (float) (geometry.y - cameraPos.y);
					float dz = (float) -cameraPos.z;
					// The vertices are x,y,z triples relative to the geometry origin and are drawn
					// as a plain triangle list, so they need three vertices per triangle; any
					// trailing partial triple is dropped by the division.
					float[] st = geometry.vertices;
					int numSegs = st.length / 3;
					for (int i = 0; i < numSegs; i++) {
						batch.trackVertices.add(st[i * 3 + 0] + dx, st[i * 3 + 1] + dy, st[i * 3 + 2] + dz);
					}
				}
				
				LineStyle outline = line.lineStyle;
				if (outline != null) {
					addLineSegments(batch, new OutlineIterator(batch.features), outline, camera);
					if (outline.pointStyle != null) {
						addSpriteQuads(batch, new LineIterator(batch.features), outline.pointStyle, camera);
					}
				}
			}
			
			if (meta instanceof PolygonStyle) {
				PolygonStyle line = (PolygonStyle) meta;
				Color color = line.color;
				// Colour channels are multiplied by alpha before being set.
				gl.glColor4f(
					color.red * color.alpha,
					color.green * color.alpha,
					color.blue * color.alpha,
					color.alpha);
				gl.glDisable(GL10.GL_TEXTURE_2D);
				// Draws in chunks of at most 65535 vertices, so 70000 vertices make calls of 65535
				// and 4465. Since 65535 is a multiple of 3, no triangle is split between two
				// calls.
				for (int i = 0; i < batch.trackVertices.size() / 3; i += 65535) {
					int numVertices = Math.min(65535, batch.trackVertices.size() / 3 - i);
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, batch.trackVertices.getBuffer(i * 3, numVertices * 3));
					gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					// Texture coordinates are switched off because the fill is untextured.
					gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glDrawArrays(GL10.GL_TRIANGLES, 0, numVertices);
				}
				// Hands on to the outline style; a null lineStyle fails the later instanceof tests
				// and ends this batch.
				meta = line.lineStyle;
			}
			
			if (meta instanceof LineStyle) {
				LineStyle line = (LineStyle) meta;
				Color color = line.color;
				gl.glColor4f(
					color.red * color.alpha,
					color.green * color.alpha,
					color.blue * color.alpha,
					color.alpha);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				// loadTexture is called on every draw, and its result is bound for this style's
				// image.
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureLoader.loadTexture(gl, line.image));
				for (int i = 0; i < batch.lineVertices.size() / 3; i += 65535) {
					int numVertices = Math.min(65535, batch.lineVertices.size() / 3 - i);
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, batch.lineVertices.getBuffer(i * 3, numVertices * 3));
					gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					// Texture coordinates are offset by two floats per vertex, positions by three.
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, batch.lineTexCoords.getBuffer(i * 2, numVertices * 2));
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glDrawArrays(GL10.GL_TRIANGLES, 0, numVertices);
				}
				// Hands on to the line's vertex sprite style, which may be null.
				meta = line.pointStyle;
			}
			
			if (meta instanceof PointStyle) {
				PointStyle sprite = (PointStyle) meta;
				Color color = sprite.color;
				gl.glColor4f(
					color.red * color.alpha,
					color.green * color.alpha,
					color.blue * color.alpha,
					color.alpha);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureLoader.loadTexture(gl, sprite.image));
				for (int i = 0; i < batch.spriteVertices.size() / 3; i += 65535) {
					int numVertices = Math.min(65535, batch.spriteVertices.size() / 3 - i);
					gl.glVertexPointer(3, GL10.GL_FLOAT, 0, batch.spriteVertices.getBuffer(i * 3, numVertices * 3));
					gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, batch.spriteTexCoords.getBuffer(i * 2, numVertices * 2));
					gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
					gl.glDrawArrays(GL10.GL_TRIANGLES, 0, numVertices);
				}
			}
		}
		// Leaves the colour at opaque white and the texture coordinate array disabled after all
		// batches.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	@Override
	public final void drawPicking(GL10 gl, CameraState camera, ColorPicker colorPicker) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		for (Iterator itrMeta = batches.entrySet().iterator(); itrMeta.hasNext(); ) {
			Map.Entry entry = (Map.Entry) itrMeta.next();
			Style meta = (Style) entry.getKey();
			RenderBatch batch = (RenderBatch) entry.getValue();
			Iterator itrFeature = batch.features.iterator();
			int numVertices;
			
			Point3D cameraPos = camera.position;
			batch.fillVertices.clear();
			batch.fillColors.clear();
			while (itrFeature.hasNext()) {
				VectorElement feature = (VectorElement) itrFeature.next();

				if (feature instanceof PointElement) {
					PointElement point = (PointElement) feature;
					// A point feature must be grouped under a PointStyle here, or this cast
					// throws.
					PointStyle sprite = (PointStyle) meta;
					PointGeometry pos = point.getPoint();

					float w = 0.5f * sprite.pickingSize / camera.scale;
					float h = 0.5f * sprite.pickingSize / camera.scale;

					float cx = (float) (pos.x - cameraPos.x);
					float cy = (float) (pos.y - cameraPos.y);
					float cz = (float) -cameraPos.z;

					float left = cx - w;
					float right = cx + w;
					float top = cy + h;
					float bottom = cy - h;

					batch.fillVertices.add(left, bottom, cz);
					batch.fillVertices.add(right, bottom, cz);
					batch.fillVertices.add(left, top, cz);
					batch.fillVertices.add(right, bottom, cz);
					batch.fillVertices.add(right, top, cz);
					batch.fillVertices.add(left, top, cz);
					// numVertices tells the colour loop how many vertices this feature added.
					numVertices = 6;
				} else if (feature instanceof LineElement) {
					LineElement line = (LineElement) feature;
					// A line feature must be grouped under a LineStyle, or this cast throws.
					float t = 0.5f * ((LineStyle) meta).pickingWidth / camera.scale;

					Iterator itrSeg;
					for (itrSeg = line.getLine().segments.iterator(); itrSeg.hasNext(); ) {
						LineSegment seg = (LineSegment) itrSeg.next();

						float lx1 = (float) (seg.x1 - cameraPos.x);
						float ly1 = (float) (seg.y1 - cameraPos.y);
						float lz1 = (float) -cameraPos.z;
						float lx2 = (float) (seg.x2 - cameraPos.x);
						float ly2 = (float) (seg.y2 - cameraPos.y);

						float cos = (float) Math.cos(seg.angle * 0.017453292f);
						float sin = (float) Math.sin(seg.angle * 0.017453292f);

						float mx1 = lx1 + t * cos;
						float my1 = ly1 + t * sin;
						float mx2 = lx2 - t * cos;
						float my2 = ly2 - t * sin;
						float mz2 = lz1;

						// The outer corners match the drawn ribbon: distance t on either side of
						// each end point along seg.angle.
						float px1 = lx1 - t * cos;
						float py1 = ly1 - t * sin;
						float px2 = lx2 + t * cos;
						float py2 = ly2 + t * sin;

						batch.fillVertices.add(px1, py1, lz1);
						batch.fillVertices.add(mx1, my1, lz1);
						batch.fillVertices.add(mx2, my2, mz2);
						batch.fillVertices.add(mx1, my1, lz1);
						batch.fillVertices.add(px2, py2, lz1);
						batch.fillVertices.add(mx2, my2, mz2);
					}
					// Six vertices per segment, matching the loop above.
					numVertices = line.getLine().segments.size() * 6;
				} else if (feature instanceof PolygonElement) {
					PolygonElement track = (PolygonElement) feature;
					PolygonGeometry geometry = track.getPolygon();
					float dx = (float) (geometry.x - cameraPos.x);
					float dy = (float) (geometry.y - cameraPos.y);
					float dz = (float) -cameraPos.z;
					float[] st = geometry.vertices;
					numVertices = st.length / 3;
					for (int i = 0; i < numVertices; i++) {
						batch.fillVertices.add(st[i * 3 + 0] + dx, st[i * 3 + 1] + dy, st[i * 3 + 2] + dz);
					}
				} else {
					// Other element types add no geometry but are still registered and take an id.
					numVertices = 0;
				}

				// Every vertex of the feature gets the same RGBA bytes, so its triangles render in
				// one solid id colour.
				int pickId = colorPicker.register(feature);
				FloatUtils.idToColor(pickId, colorBuffer);
				for (int i = 0; i < numVertices; i++) {
					batch.fillColors.add(colorBuffer[0], colorBuffer[1], colorBuffer[2], colorBuffer[3]);
				}
			}
			
			for (int i = 0; i < batch.fillVertices.size() / 3; i += 65535) {
				numVertices = Math.min(65535, batch.fillVertices.size() / 3 - i);
				gl.glVertexPointer(3, GL10.GL_FLOAT, 0, batch.fillVertices.getBuffer(i * 3, numVertices * 3));
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				// Colours are four unsigned bytes per vertex, so the colour buffer offset is four
				// per vertex.
				gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, batch.fillColors.getBuffer(i * 4, numVertices * 4));
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, numVertices);
			}
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	@Override
	public final boolean isValid() { return false; }

	@Override
	public final Point3D getAnchorPosition(Element instance, CameraState camera, Point3D pos) {
		// Returns the given point unchanged.
		return pos;
	}

	@Override
	public final boolean isReady() { return true; }

	@Override
	public final void release(GL10 gl) {
		batches.clear();
	}
}
