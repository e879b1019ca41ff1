/*
 * Keeps a cache of mesh elements and the textures they reference, keyed by element id and texture
 * id, and draws only the meshes whose textures are all uploaded. Each update is a mark-and-sweep
 * over two flags: dirty means used this frame and drawn means ready to draw. Textures upload under
 * a per-frame byte budget, and a drawn neighbour stays on screen in place of a mesh that is still
 * loading. draw and drawPicking only read the cache that update builds, and isReady reports
 * whether any used mesh is still waiting for textures.
 */
package com.renvinor.render2;

import com.renvinor.cache.EmptyCache;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.elements.LabelElement;
import com.renvinor.element.MapElement;
import com.renvinor.elements.MeshData;
import com.renvinor.elements.MeshElement;
import com.renvinor.elements.TextureRef;
import com.renvinor.geom.LongHashMap;
import com.renvinor.geom.MapEntry;
import com.renvinor.render.ColorPicker;
import com.renvinor.render3.DrawMode;
import com.renvinor.render3.Model;
import com.renvinor.render3.Texture;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class CachedGroupRenderer implements PickableRenderer {
    /**
     * Mesh cache keyed by element id; each entry's dirty flag marks use in the current update and
     * its drawn flag marks that all of its textures are uploaded.
     */
    private final LongHashMap<MeshState> groups;
    /**
     * Texture cache keyed by texture id and shared by every mesh that references the same id, so
     * one upload serves several meshes.
     */
    private final LongHashMap<GeometryState> textures;
    private final EmptyCache source;
    /**
     * One-element out-parameter arrays, reused each frame to save and restore the alpha test state
     * around draw without allocating.
     */
    private int[] savedAlphaFunc = new int[1];
    private float[] savedAlphaRef = new float[1];

    public CachedGroupRenderer(EmptyCache source) {
        this.source = source;
        this.groups = new LongHashMap<MeshState>();
        this.textures = new LongHashMap<GeometryState>();
    }

    /**
     * Marks the mesh and every cached texture it references as used, so the sweeps at the end of
     * update keep both; marking only the mesh would let its textures be released while it is still
     * drawn. Texture ids that are not in the cache are skipped.
     */
    private void markUsed(MeshState state) {
        Iterator<TextureRef> itTex = state.mesh.data().textures.values().iterator();
        while (itTex.hasNext()) {
            GeometryState tex = this.textures.get(itTex.next().id);
            if (tex != null) {
                tex.dirty = true;
            }
        }
        state.dirty = true;
    }

    /**
     * Labels and meshes anchor at their data position; any other element gets back the pos that
     * was passed in.
     */
    @Override
    public GeoPoint getAnchorPosition(MapElement element, MapState state, GeoPoint pos) {
        if (element instanceof LabelElement) {
            pos = ((LabelElement) element).data().position;
        } else if (element instanceof MeshElement) {
            pos = ((MeshElement) element).data().position;
        }
        return pos;
    }

    /**
     * Uploads and releases textures, so it needs the GL context; the blocks run in a fixed order
     * because each later block reads the flags set by the earlier ones.
     */
    @Override
    public void update(GL10 gl) {
        // clean cache flag
        {
            // Clear every used flag, so anything not marked again below is swept at the end.
            Iterator<MapEntry<MeshState>> it = this.groups.entries();
            while (it.hasNext()) {
                it.next().getValue().dirty = false;
            }
            Iterator<MapEntry<GeometryState>> itTex = this.textures.entries();
            while (itTex.hasNext()) {
                itTex.next().getValue().dirty = false;
            }
        }

        // update cache and load textures, that required for current mesh
        {
            // A source without elements counts as an empty list, which leaves nothing used and so
            // empties both caches by the end of this update.
            boolean hasData = this.source.hasElements();
            List<MeshElement> elements = hasData ? this.source.getElements() : null;
            if (elements == null) {
                elements = new ArrayList<MeshElement>(); // empty
            }
            Iterator<MeshElement> itEl = elements.iterator();
            while (itEl.hasNext()) {
                MeshElement elm = itEl.next();
                MeshState state = this.groups.get(elm.id());
                // A state is created the first time an id appears and then reused, so it keeps the
                // element seen at that time.
                if (state == null) {
                    state = new MeshState(elm);
                    this.groups.put(elm.id(), state);
                }
                Model model = state.mesh.data().model;
                Iterator<Map.Entry<String, TextureRef>> itTex = state.mesh.data().textures.entrySet().iterator();
                while (itTex.hasNext()) {
                    Map.Entry<String, TextureRef> textureDesc = itTex.next();
                    String key = textureDesc.getKey();
                    TextureRef textureRef = textureDesc.getValue();
                    GeometryState textureState = this.textures.get(textureRef.id);
                    if (textureState == null) {
                        // A new texture id builds a Texture from the reference data but does not
                        // upload it; uploading happens in the budgeted block below.
                        Texture texture = new Texture(textureRef.data);
                        textureState = new GeometryState(texture);
                        this.textures.put(textureRef.id, textureState);
                    }
                    // The cached texture is bound to the model under its key on every update, so
                    // the model uses the shared texture even when another mesh created it.
                    model.setTexture(key, textureState.geometry);
                    textureState.dirty = true;
                    // A mesh may be drawn only after all its textures are uploaded, so one pending
                    // texture clears its drawn flag until the check below sets it again.
                    if (!textureState.drawn) {
                        state.drawn = false;
                    }
                }
                state.dirty = true;
            }
        }

        // upload used textures that are not uploaded yet, within a size budget
        {
            // Byte budget for this frame; each upload costs its byte size plus a fixed 128 KB.
            // With two 200 KB textures: 524288 - 335872 = 188416 after the first, then -147456
            // after the second, so the loop stops with both uploaded. The texture that crosses the
            // budget is still uploaded, and the rest wait for later updates.
            int targetSize = 512 * 1024; // 512 KB
            Iterator<MapEntry<GeometryState>> iterator = this.textures.entries();
            while (iterator.hasNext()) {
                GeometryState state = iterator.next().getValue();
                if (state.dirty && !state.drawn) {
                    Texture tex = state.geometry;
                    tex.upload(gl);
                    state.drawn = true;
                    targetSize -= tex.getByteSize() + 128 * 1024; // 128 KB per texture
                    if (targetSize < 0) {
                        break;
                    }
                }
            }
        }

        // mark used meshes as drawn when all their textures are uploaded
        {
            Iterator<MapEntry<MeshState>> itGrp = this.groups.entries();
            while (itGrp.hasNext()) {
                MeshState state = itGrp.next().getValue();
                // A used mesh becomes drawn once every texture it references is cached and
                // uploaded; a mesh with no textures passes at once.
                if (state.dirty && !state.drawn) {
                    boolean allOk = true;
                    Iterator<Map.Entry<String, TextureRef>> itTex = state.mesh.data().textures.entrySet().iterator();
                    while (itTex.hasNext()) {
                        Map.Entry<String, TextureRef> e = itTex.next();
                        GeometryState texState = this.textures.get(e.getValue().id);
                        if (texState == null || !texState.drawn) {
                            allOk = false;
                            break;
                        }
                    }
                    state.drawn = allOk;
                }
            }
        }

        // keep a drawn neighbour of each used mesh that is not drawn yet
        {
            Iterator<MapEntry<MeshState>> iterator = this.groups.entries();
            while (iterator.hasNext()) {
                MeshState state = iterator.next().getValue();
                // While a used mesh waits for textures, the first drawn neighbour in its list is
                // marked used, so that neighbour stays cached and drawn in its place; only one
                // neighbour is kept for each waiting mesh.
                if (state.dirty && !state.drawn) {
                    long[] ids = state.mesh.neighborIds();
                    for (int i = 0; i < ids.length; i++) {
                        MeshState nightBour = this.groups.get(ids[i]);
                        if (nightBour != null && nightBour.drawn) {
                            markUsed(nightBour);
                            break;
                        }
                    }
                }
            }
        }

        // keep unused drawn meshes whose used neighbour is not drawn yet
        {
            Iterator<MapEntry<MeshState>> itGrp = this.groups.entries();
            while (itGrp.hasNext()) {
                MeshState state = itGrp.next().getValue();
                // An unused drawn mesh is kept if, scanning its neighbours in order, a used mesh
                // that is not yet drawn comes before any drawn one. Example: neighbours [A drawn,
                // B waiting] keep nothing, while [B waiting, A drawn] keep this mesh. Neighbours
                // that are missing, or neither drawn nor used, are passed over.
                if (!state.dirty && state.drawn) {
                    long[] ids = state.mesh.neighborIds();
                    for (int i = 0; i < ids.length; i++) {
                        MeshState nightBour = this.groups.get(ids[i]);
                        if (nightBour != null) {
                            if (nightBour.drawn) {
                                break;
                            }
                            else if (nightBour.dirty) {
                                markUsed(state);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // remove cached meshes, that are not in list
        {
            Iterator<MapEntry<MeshState>> iterator = this.groups.entries();
            while (iterator.hasNext()) {
                MeshState state = iterator.next().getValue();
                // Meshes not marked used by any block above leave the cache here, with no GL
                // release call.
                if (!state.dirty) {
                    iterator.remove();
                }
            }
        }

        // remove cached textures, that are not in list
        {
            Iterator<MapEntry<GeometryState>> itTex = this.textures.entries();
            while (itTex.hasNext()) {
                GeometryState texState = itTex.next().getValue();
                if (!texState.dirty) {
                    // Unused textures free their GL object before leaving the cache; this must
                    // come after the mesh blocks, which can still mark textures used through
                    // markUsed.
                    texState.geometry.release(gl);
                    itTex.remove();
                }
            }
        }
    }

    @Override
    public void draw(GL10 gl, MapState state) {
        // Culling and fixed texturing are switched off before the models draw, and culling is
        // switched back on at the end.
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        if (gl instanceof GL11) {
            GL11 gl11 = (GL11) gl;
            // On GL11 contexts the current alpha test function and reference are saved, then set
            // so that, with alpha testing enabled, only fragments with alpha above 0.9 pass; both
            // are restored after drawing.
            gl11.glGetIntegerv(GL11.GL_ALPHA_TEST_FUNC, savedAlphaFunc, 0);
            gl11.glGetFloatv(GL11.GL_ALPHA_TEST_REF, savedAlphaRef, 0);
            gl11.glAlphaFunc(GL11.GL_GREATER, 0.9f);
        }

        GeoPoint cameraPos = state.center;
        Iterator<MapEntry<MeshState>> itGrp = this.groups.entries();
        while (itGrp.hasNext()) {
            MeshState meshState = itGrp.next().getValue();
            // Meshes still waiting for textures are skipped, and the neighbours that update kept
            // fill their place.
            if (meshState.drawn) {
                MeshData data = meshState.mesh.data();
                gl.glPushMatrix();
                // The offset from the camera centre is taken in double before the cast to float,
                // so vertex coordinates stay small near the camera, where float precision matters.
                gl.glTranslatef((float) (data.position.x - cameraPos.x),
                                (float) (data.position.y - cameraPos.y),
                                (float) (data.position.z - cameraPos.z));
                if (data.matrix != null) {
                    gl.glMultMatrixf(data.matrix, 0);
                }
                data.model.draw(gl, DrawMode.DRAW_NORMAL);
                gl.glPopMatrix();
            }
        }

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glEnable(GL10.GL_CULL_FACE);

        if (gl instanceof GL11) {
            GL11 gl11 = (GL11) gl;
            gl11.glAlphaFunc(savedAlphaFunc[0], savedAlphaRef[0]);
        }

        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

    @Override
    public void drawPicking(GL10 gl, MapState state, ColorPicker picker) {
        GeoPoint cameraPos = state.center;
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // With a picker the models draw in DRAW_CONST mode; without one they draw in
        // DRAW_VERTEX_IDS mode.
        DrawMode mode = picker != null ? DrawMode.DRAW_CONST : DrawMode.DRAW_VERTEX_IDS;
        Iterator<MapEntry<MeshState>> itGrp = this.groups.entries();
        while (itGrp.hasNext()) {
            MeshState meshState = itGrp.next().getValue();
            if (meshState.drawn) {
                MeshData data = meshState.mesh.data();
                gl.glPushMatrix();
                gl.glTranslatef((float) (data.position.x - cameraPos.x),
                                (float) (data.position.y - cameraPos.y),
                                (float) (data.position.z - cameraPos.z));
                if (data.matrix != null) {
                    gl.glMultMatrixf(data.matrix, 0);
                }
                if (picker != null) {
                    // drawWithId is called for each mesh after its matrix is set and before its
                    // model is drawn.
                    picker.drawWithId(gl, new ItemRenderer(this, state, meshState.mesh));
                }
                data.model.draw(gl, mode);
                gl.glPopMatrix();
            }
        }
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
    }

    @Override
    public boolean isReady() {
        // True when no used mesh is waiting for textures, and also when the cache is empty.
        boolean allReady = true;
        Iterator<MapEntry<MeshState>> it = this.groups.entries();
        while (it.hasNext()) {
            MeshState state = it.next().getValue();
            if (state.dirty && !state.drawn) {
                allReady = false;
                break;
            }
        }
        return allReady;
    }

    @Override
    public void release(GL10 gl) {
        // Only textures hold GL objects that are released here; both caches are then emptied, so
        // the next update rebuilds everything from the source.
        Iterator<GeometryState> it = this.textures.values().iterator();
        while (it.hasNext()) {
            it.next().geometry.release(gl);
        }
        this.groups.clear();
        this.textures.clear();
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
