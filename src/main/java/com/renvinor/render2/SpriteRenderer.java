/*
 * Draws point symbols as textured quads sized in screen pixels, ordered by a depth comparator and
 * batched by style. draw and drawPicking copy the source list into a reused array and sort it for
 * the current camera. Each run of consecutive visible symbols with the same style then goes to
 * drawBatch as one batch. Picking draws silhouettes tinted with each symbol's registered id
 * colour, and getAnchorPosition places the anchor one sprite height from the symbol along the
 * camera tilt.
 */
package com.renvinor.render2;

import com.renvinor.cache.DeferredCache;
import com.renvinor.core.FloatColor;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.core.SpriteTexture;
import com.renvinor.element.MapElement;
import com.renvinor.element.Symbol;
import com.renvinor.geom.ColorBuilder;
import com.renvinor.geom.FloatUtils;
import com.renvinor.geom.GlUtils;
import com.renvinor.geom.VertexBuilder;
import com.renvinor.render.ColorPicker;
import com.renvinor.style.PointStyle;
import com.renvinor.textures.TextureProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteRenderer implements PickableRenderer {
    private final DeferredCache source;
    private final TextureProvider textureProvider;
    private final DepthComparator sorter;
    /**
     * Reused sort array; it is reallocated only when the source size changes.
     */
    private Symbol[] sprites;
    /**
     * Current batch of same-style symbols, cleared after each drawBatch call.
     */
    private ArrayList<Symbol> visibleSprites;
    private VertexBuilder vertexBuffer;
    private VertexBuilder texCoordBuffer;
    private ColorBuilder indexBuffer;
    private byte[] colorBytes;
    /**
     * Scratch RGBA floats for the current sprite's pick colour.
     */
    private float[] colorFloats;

    public SpriteRenderer(DeferredCache source, TextureProvider textureProvider) {
        this.sorter = new DepthComparator();
        this.sprites = new Symbol[0];
        this.visibleSprites = new ArrayList<Symbol>();
        this.vertexBuffer = new VertexBuilder();
        this.texCoordBuffer = new VertexBuilder();
        this.indexBuffer = new ColorBuilder();
        this.colorBytes = new byte[4];
        this.colorFloats = new float[4];
        this.source = source;
        this.textureProvider = textureProvider;
    }

    /**
     * toArray fills the existing array when the sizes match, and the comparator reads the camera
     * state set just before sorting.
     */
    private void sortSprites(List<Symbol> src, MapState state) {
        if (this.sprites.length != src.size()) {
            this.sprites = new Symbol[src.size()];
        }
        src.toArray(this.sprites);
        this.sorter.camera = state;
        Arrays.sort(this.sprites, this.sorter);
    }

    private void drawBatch(GL10 gl, List<Symbol> lst, PointStyle style, MapState state, ColorPicker picker) {
        final GeoPoint cameraPos = state.center;
        // Picking uses the style's silhouette texture, and normal drawing uses its full texture.
        SpriteTexture texture = picker != null ? style.silhouette : style.texture;

        if (picker == null) {
            FloatColor globalColor = style.color;
            // The premultiplied style colour tints the texture for every sprite in the batch.
            gl.glColor4f(globalColor.red   * globalColor.alpha,
                         globalColor.green * globalColor.alpha,
                         globalColor.blue  * globalColor.alpha,
                         globalColor.alpha);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureProvider.getTextureId(gl, texture));
        } else {
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureProvider.getTextureId(gl, texture));
            // Nearest filtering stops texels from being interpolated at silhouette edges.
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        }

        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        Iterator<Symbol> it = lst.iterator();
        while (it.hasNext()) {
            Symbol sprite = it.next();
            GeoPoint worldPos = sprite.data().position;
            gl.glPushMatrix();
            // Height comes from the style's elevation, not from the symbol's own z.
            gl.glTranslatef((float) (worldPos.x - cameraPos.x),
                            (float) (worldPos.y - cameraPos.y),
                            (float) (style.elevation - cameraPos.z));

            // apply rotation
            switch (style.rotationMode) {
            // Mode 0 turns by the symbol angle plus the map heading, then tilts about x to face
            // the camera; mode 1 applies only the heading, mode 2 only the symbol angle, and any
            // other value applies no rotation.
            case 0: // face the camera
                gl.glRotatef(sprite.data().angle + state.heading, 0.0f, 0.0f, 1.0f);
                gl.glRotatef(state.tilt, 1.0f, 0.0f, 0.0f);
                break;
            case 1: // follow the screen heading
                gl.glRotatef(sprite.data().angle + state.heading, 0.0f, 0.0f, 1.0f);
                break;
            case 2: // follow the map
                gl.glRotatef(sprite.data().angle, 0.0f, 0.0f, 1.0f);
                break;
            }

            // apply offset
            gl.glTranslatef((style.anchorX * (0.5f * texture.width)  + style.offsetX) / state.resolution,
                            (style.anchorY * (0.5f * texture.height) + style.offsetY) / state.resolution,
                            0.0f);
            // Pixel sizes are divided by resolution to get map units: a 32-pixel texture at
            // resolution 2 is scaled to 16 units. The offset before this moves the quad by the
            // anchor times half the texture size, plus the style offset, in the same units.
            gl.glScalef(texture.width / state.resolution, texture.height / state.resolution, 1.0f);

            // Each sprite registers for its own pick id, converted to an RGBA colour that replaces
            // the style tint.
            if (picker != null) { // apply pick color
                int pickId = picker.register(sprite);
                FloatUtils.toColorFloats(pickId, this.colorFloats);
                gl.glColor4f(this.colorFloats[0], this.colorFloats[1], this.colorFloats[2], this.colorFloats[3]);
            }
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.texCoords);
            GlUtils.drawQuad(gl);
            gl.glPopMatrix();
        }
    }

    /**
     * For a symbol the anchor is one sprite height h from its base along the tilt, which is in
     * degrees and converted with pi/180. At tilt 0 it lies h along the view direction at the
     * elevation; at tilt 90 it sits h above the elevation with no horizontal shift. Other elements
     * keep pos.
     */
    @Override
    public GeoPoint getAnchorPosition(MapElement element, MapState state, GeoPoint pos) {
        if (element instanceof Symbol) {
            Symbol symbol = (Symbol) element;
            PointStyle style = (PointStyle) symbol.data().style;
            float h = style.texture.height / state.resolution;
            float d = (float) Math.cos(state.tilt * 0.017453292f) * h;
            GeoPoint worldPos = symbol.data().position;
            pos = new GeoPoint(worldPos.x + state.direction.x * d,
                               worldPos.y + state.direction.y * d,
                               Math.sin(state.tilt * 0.017453292f) * h + style.elevation);
        }
        return pos;
    }

    @Override
    public void update(GL10 gl) {
        // do nothing
    }

    @Override
    public void draw(GL10 gl, MapState state) {
        List<Symbol> re = this.source.getElements();
        if (re != null) {
            this.sortSprites(re, state);

            PointStyle prevStyle = null;
            for (Symbol s : this.sprites) {
                if (!s.data().visible) continue;
                PointStyle style = (PointStyle) s.data().style;
                if (style == null) continue;
                // A batch is flushed when the style object changes, compared by reference;
                // invisible or unstyled symbols are skipped without ending a batch. Example:
                // styles A, A, B, A give three batches.
                if (prevStyle != style && prevStyle != null) {
                    this.drawBatch(gl, this.visibleSprites, prevStyle, state, null);
                    this.visibleSprites.clear();
                }
                this.visibleSprites.add(s);
                prevStyle = style;
            }
            // Flush the last batch; prevStyle is still null only if no symbol was drawable.
            if (prevStyle != null) {
                this.drawBatch(gl, this.visibleSprites, prevStyle, state, null);
                this.visibleSprites.clear();
            }

            // Reset the colour so drawing that follows is not tinted by the last style.
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

    /**
     * Same sorting and batching as draw, but every batch is drawn with silhouettes and colours
     * from the picker.
     */
    @Override
    public void drawPicking(GL10 gl, MapState state, ColorPicker picker) {
        List<Symbol> re = this.source.getElements();
        if (re != null) {
            this.sortSprites(re, state);

            PointStyle laststyle = null;
            for (Symbol s : this.sprites) {
                if (!s.data().visible) continue;
                PointStyle style = (PointStyle) s.data().style;
                if (style == null) continue;
                if (laststyle != style && laststyle != null) {
                    this.drawBatch(gl, this.visibleSprites, laststyle, state, picker);
                    this.visibleSprites.clear();
                }
                this.visibleSprites.add(s);
                laststyle = style;
            }
            if (laststyle != null) {
                this.drawBatch(gl, this.visibleSprites, laststyle, state, picker);
                this.visibleSprites.clear();
            }

            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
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
        // Validity follows the source cache.
        return this.source.isValid();
    }
}
