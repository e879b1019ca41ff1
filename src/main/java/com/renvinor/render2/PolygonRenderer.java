/*
 * Draws filled polygon elements from a cache as coloured triangles and, for picking, as the same
 * triangles in per-element id colours. Each draw and drawPicking call rebuilds the vertex and
 * colour builders from the source, with vertices made relative to the camera centre. It then
 * submits them in chunks of at most 65535 vertices. The renderer owns no GL objects, so update and
 * release do nothing and it is always ready.
 */
package com.renvinor.render2;

import com.renvinor.cache.NullCache;
import com.renvinor.core.FloatColor;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.element.MapElement;
import com.renvinor.elements.PolygonElement;
import com.renvinor.geom.ColorBuilder;
import com.renvinor.geom.FloatUtils;
import com.renvinor.geom.VertexBuilder;
import com.renvinor.render.ColorPicker;
import com.renvinor.style.PolygonStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class PolygonRenderer implements PickableRenderer {
    private final NullCache source;
    /**
     * Builders reused across frames; fillBuffers clears them before each rebuild.
     */
    private VertexBuilder vertexBuffer = new VertexBuilder();
    private ColorBuilder colorBuffer = new ColorBuilder();

    private ColorBuilder pickColorBuffer = new ColorBuilder();
    /**
     * Scratch four bytes holding the current element's pick colour.
     */
    private byte[] pickColorBytes = new byte[4];

    public PolygonRenderer(NullCache collection) {
        this.source = collection;
    }

    /**
     * A null element list draws nothing, and elements without a style are skipped together with
     * their vertices and colours, which keeps the vertex and colour streams aligned.
     */
    private void fillBuffers(MapState state, ColorPicker picker) {
        List<PolygonElement> re = this.source.getElements();
        if (re == null) {
            re = new ArrayList<PolygonElement>(); // empty
        }
        GeoPoint cameraPos = state.center;

        this.vertexBuffer.clear();
        this.colorBuffer.clear();
        this.pickColorBuffer.clear();

        Iterator<PolygonElement> itEls = re.iterator();
        while (itEls.hasNext()) {
            PolygonElement e = itEls.next();
            PolygonStyle style = (PolygonStyle) e.data().style;
            if (style == null) { // skip elements without style
                continue;
            }

            GeoPoint worldPos = e.data().position;
            // The offset from camera to element is taken in double before the float cast, and the
            // element's local vertices are then shifted by it.
            float dx = (float) (worldPos.x - cameraPos.x);
            float dy = (float) (worldPos.y - cameraPos.y);
            float dz = (float) (worldPos.z - cameraPos.z);

            // get vertices and global style
            float[] vertices = e.data().vertices;
            // Only whole x,y,z triples are copied; a trailing partial triple is ignored.
            for (int i = 0; i + 3 <= vertices.length; i += 3) {
                this.vertexBuffer.addXYZ(vertices[i + 0] + dx,
                                         vertices[i + 1] + dy,
                                         vertices[i + 2] + dz);
            }
            FloatColor globalColor = style.color;
            float[] colors = e.data().colors;
            for (int i = 0; i < colors.length; i+=3) {
                // Colours are premultiplied and scaled to bytes: vertex red 1.0 with style alpha
                // 0.5 and style red 1.0 gives 127.5, which casts to byte 127. A full 255 casts to
                // byte -1, which GL reads as unsigned 255.
                float ar = colors[i + 0] * globalColor.alpha * 255.0f;
                float ag = colors[i + 1] * globalColor.alpha * 255.0f;
                float ab = colors[i + 2] * globalColor.alpha * 255.0f;
                this.colorBuffer.add((byte) (ar * globalColor.red),
                                     (byte) (ag * globalColor.green),
                                     (byte) (ab * globalColor.blue),
                                     (byte) (globalColor.alpha * 255.0f));
            }

            if (picker != null) {
                // Each element registers once, and all of its vertices get the same four id bytes,
                // one set for each colour triple.
                int pickId = picker.register(e);
                FloatUtils.toColorBytes(pickId, this.pickColorBytes);
                for (int i = 0; i < colors.length; i += 3) {
                    this.pickColorBuffer.add(this.pickColorBytes[0],
                                             this.pickColorBytes[1],
                                             this.pickColorBytes[2],
                                             this.pickColorBytes[3]);
                }
            }
        }
    }

    @Override
    public GeoPoint getAnchorPosition(MapElement element, MapState state, GeoPoint pos) {
        if (element instanceof PolygonElement) {
            return ((PolygonElement) element).data().anchor;
        }
        return pos;
    }

    @Override
    public void update(GL10 gl) {
        // do nothing
    }

    @Override
    public void draw(GL10 gl, MapState state) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        fillBuffers(state, null);
        // size() divided by 3 is taken as the vertex count. Example: 150000 vertices draw in calls
        // of 65535, 65535 and 18930, with vertex offsets moving 3 floats and colour offsets 4
        // bytes per vertex.
        for (int offset = 0; offset < this.vertexBuffer.size()/3; offset += 0xFFFF) {
            int count = Math.min(0xFFFF, this.vertexBuffer.size()/3 - offset);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer.getBuffer(offset * 3, count * 3));
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, this.colorBuffer.getBuffer(offset * 4, count * 4));
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
        }

        // The colour array is disabled at the end so later drawing does not read this colour
        // stream.
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

    @Override
    public void drawPicking(GL10 gl, MapState state, ColorPicker picker) {
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        fillBuffers(state, picker);
        for (int offset = 0; offset < this.vertexBuffer.size()/3; offset += 0xFFFF) {
            int count = Math.min(0xFFFF, this.vertexBuffer.size()/3 - offset);

            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer.getBuffer(offset * 3, count * 3));
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

            // Same geometry and chunking as draw, but fed with the pick colour stream.
            gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, this.pickColorBuffer.getBuffer(offset * 4, count * 4));
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

            gl.glDrawArrays(GL10.GL_TRIANGLES, 0, count);
        }

        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void release(GL10 gl) {
        // do nothing
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
