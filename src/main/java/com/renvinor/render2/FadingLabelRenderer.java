/*
 * Draws label quads from a raster tile layer as textured triangle strips and cross-fades when the
 * layer hands over a new quad list. update compares list references, restarts fadeAlpha at zero
 * and raises it by 0.1 per call. draw paints the previous list at full layer alpha under the new
 * list, which is faded in by fadeAlpha. Both lists share one scratch vertex buffer, and isReady
 * stays false until the fade completes.
 */
package com.renvinor.render2;

import com.renvinor.core.FloatColor;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.core.MapComponents;
import com.renvinor.core.ViewOptions;
import com.renvinor.rasterlayers.RasterTileLayer;
import com.renvinor.labels.Quad;
import com.renvinor.cache.TextureCache;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class FadingLabelRenderer implements GlRenderer {
    private final RasterTileLayer labelSource;
    private final TextureCache textureCache;
    private final ViewOptions options;
    private final FloatBuffer vertexBuffer;
    private final float[] corners;
    /**
     * Fade progress of the current list; at 1 the previous list is no longer drawn.
     */
    private float fadeAlpha; // [0..1]
    /**
     * The two lists are told apart by reference, not by content.
     */
    private List previousSprites;
    private List currentSprites;

    public FadingLabelRenderer(RasterTileLayer source, TextureCache cache, ViewOptions options) {
        // Four corners of three floats each, rewritten for every quad.
        this.corners = new float[12];

        this.labelSource = source;
        this.textureCache = cache;
        this.options = options;

        // 32 bits per float over 8 bits per byte gives 4 bytes each, so 12 floats need 48 bytes;
        // native order matches what GL reads from client arrays.
        ByteBuffer buf = ByteBuffer.allocateDirect(32 * this.corners.length / 8);
        buf.order(ByteOrder.nativeOrder());
        this.vertexBuffer = buf.asFloatBuffer();
    }

    private void drawQuad(GL10 gl, Quad quad, MapState state) {
        // A quad whose texture id comes back as 0 from the cache is skipped without drawing.
        int textureId = this.textureCache.getTextureId(quad.textureKey);
        if (textureId == 0) {
            return;
        }

        GeoPoint cameraPos = state.center;
        // Corners go min-min, max-min, min-max, max-max, the order a triangle strip needs to cover
        // the rectangle with two triangles; z is height zero relative to the camera.
        this.corners[0] = (float) (quad.minX - cameraPos.x);
        this.corners[1] = (float) (quad.minY - cameraPos.y);
        this.corners[2] = (float) -cameraPos.z;
        this.corners[3] = (float) (quad.maxX - cameraPos.x);
        this.corners[4] = (float) (quad.minY - cameraPos.y);
        this.corners[5] = (float) -cameraPos.z;
        this.corners[6] = (float) (quad.minX - cameraPos.x);
        this.corners[7] = (float) (quad.maxY - cameraPos.y);
        this.corners[8] = (float) -cameraPos.z;
        this.corners[9] = (float) (quad.maxX - cameraPos.x);
        this.corners[10] = (float) (quad.maxY - cameraPos.y);
        this.corners[11] = (float) -cameraPos.z;

        // put leaves the position at 12, so it is reset to 0 for GL to read from the start, and
        // the next quad's put overwrites from 0 again.
        this.vertexBuffer.put(this.corners);
        ((Buffer) this.vertexBuffer).position(0);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, quad.texCoords);

        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, this.corners.length / 3);
    }

    @Override
    public void update(GL10 gl) {
        List quads = this.labelSource.getQuads();
        if (this.currentSprites != quads) {
            // The first list appears at full alpha because there is nothing to fade from; any
            // later change restarts the fade at zero. Steps of 0.1, clamped at 1, finish a fade in
            // about ten updates.
            this.fadeAlpha = this.currentSprites != null ? 0.0f : 1.0f;
            this.previousSprites = this.currentSprites;
            this.currentSprites = quads;
        }
        if (this.fadeAlpha < 1.0f) {
            this.fadeAlpha += 0.1f;
        }
        if (this.fadeAlpha > 1.0f) {
            this.fadeAlpha = 1.0f;
        }

        // The fade is cut short when the view options are inactive, the layer is not loaded, the
        // layer is translucent, or the map's drawable is not this layer.
        if (!this.options.isActive() || !this.labelSource.isLoaded()) {
            this.fadeAlpha = 1.0f;
        }
        if (this.labelSource.color().alpha < 1.0f) {
            this.fadeAlpha = 1.0f;
        }
        MapComponents mapView = this.labelSource.getMapView();
        if (mapView != null && mapView.owner.getDrawable() != this.labelSource) {
            this.fadeAlpha = 1.0f;
        }
    }

    @Override
    public void draw(GL10 gl, MapState state) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnable(GL10.GL_TEXTURE_2D);

        FloatColor mapColor = this.labelSource.color();
        // The outgoing list is drawn only during a fade, with the premultiplied layer colour at
        // full strength, before the new list is drawn over it.
        if (this.fadeAlpha < 1.0f && this.previousSprites != null) {
            float a = mapColor.alpha;
            gl.glColor4f(a * mapColor.red, a * mapColor.green, a * mapColor.blue, a);
            Iterator<Quad> quads = this.previousSprites.iterator();
            while (quads.hasNext()) {
                Quad quad = quads.next();
                this.drawQuad(gl, quad, state);
            }
        }

        if (this.currentSprites != null) {
            // Example: fadeAlpha 0.3 and layer alpha 0.5 give a = 0.15, applied to each colour
            // channel as premultiplied alpha.
            float a = this.fadeAlpha * mapColor.alpha;
            gl.glColor4f(a * mapColor.red, a * mapColor.green, a * mapColor.blue, a);
            Iterator<Quad> quads = this.currentSprites.iterator();
            while (quads.hasNext()) {
                Quad quad = quads.next();
                this.drawQuad(gl, quad, state);
            }
        }

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    @Override
    public boolean isReady() {
        // Ready once the fade has reached 1.
        return this.fadeAlpha >= 1.0f;
    }

    @Override
    public void release(GL10 gl) {
        // do nothing
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
