/*
 * Holds one style's features plus the vertex, texture coordinate and colour builders that the
 * vector layer renderer refills from them when drawing or picking.
 */
package com.renvinor.render2;

import com.renvinor.geom.ColorBuilder;
import com.renvinor.geom.VertexBuilder;

import java.util.ArrayList;

final class RenderBatch {
	ArrayList features = new ArrayList();
	VertexBuilder spriteVertices = new VertexBuilder();
	VertexBuilder spriteTexCoords = new VertexBuilder();
	VertexBuilder lineVertices = new VertexBuilder();
	VertexBuilder lineTexCoords = new VertexBuilder();
	VertexBuilder trackVertices = new VertexBuilder();
	VertexBuilder fillVertices = new VertexBuilder();
	ColorBuilder fillColors = new ColorBuilder();
}
