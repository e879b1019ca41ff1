/*
 * Draws billboard sprites as textured quads. update() matches the billboards currently supplied by
 * the settings cache with GL texture handles. Handles from the previous update are reused when a
 * texture is still needed, at most four new textures are uploaded per call, and handles nobody
 * needs any more are deleted. draw() then renders only those billboards whose texture already has
 * a handle, so update must run before draw. isReady() turns false while fade-ins run or uploads
 * were put off, which tells the caller to render again.
 */
package com.renvinor.render2;

import com.renvinor.cache.SyncCache;
import com.renvinor.core.GeoPoint;
import com.renvinor.core.MapState;
import com.renvinor.core.SpriteTexture;
import com.renvinor.element.Billboard;
import com.renvinor.element.MapElement;
import com.renvinor.geom.GlUtils;
import com.renvinor.render.ColorPicker;
import com.renvinor.style.TextStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class SpriteRenderer2 implements PickableRenderer {

	private final SyncCache settings;
	/**
	 * Billboards drawn by draw(); update and release replace the whole list and never set it to
	 * null.
	 */
	private List<Billboard> labels = new ArrayList<Billboard>();
    /**
     * Handles for the textures used by the current set of labels, keyed by texture object.
     */
    private Map<SpriteTexture, Integer> textures = new HashMap<SpriteTexture, Integer>();
    /**
     * Handles left over from the previous update, looked up for reuse; update clears it at the
     * end, so it is empty between updates.
     */
    private Map<SpriteTexture, Integer> previousTextures = new HashMap<SpriteTexture, Integer>();
    private boolean ready = false;

    public SpriteRenderer2(SyncCache settings) {
        this.settings = settings;
    }

    @Override
    public final GeoPoint getAnchorPosition(MapElement element, MapState state, GeoPoint currentPick) {
        return element instanceof Billboard
    		? ((Billboard) element).getInternalState().position
    		: currentPick;
    }

    @Override
    public final void update(GL10 gl) {
    	// A hidden cache, or a null list from it, becomes an empty list, so every handle from the
    	// last update is deleted below.
    	List<Billboard> newLabels = settings.isVisible() ? settings.getElements() : null;
    	if (newLabels == null) {
    		newLabels = new ArrayList<Billboard>();
    	}

        // The two maps are swapped: the last update's handles become previousTextures for reuse,
        // and the map cleared at the end of the last update becomes the fresh textures map.
        Map<SpriteTexture, Integer> t = previousTextures;
        previousTextures = textures;
        textures = t;

    	ready = true;
    	long time = System.currentTimeMillis();
    	boolean animate = settings.isReady();
    	// Upload budget for this call; textures beyond it wait for a later update, which
    	// ready=false asks for.
    	int maxUpload = 4;

    	// create textures
    	for (Billboard label : newLabels) {
			if (label.getInternalState().style != null && label.getInternalState().visible) {
		    	// A fade-in lasts 400 ms from showTime; for example, showTime 1000 and time 1300
		    	// still count as animating.
		    	if (animate && label.getInternalState().showTime + 400 > time) {
		    		ready = false; // animation in progress, repaint ui
		    	}

		        SpriteTexture texture = label.getInternalState().getTexture();
		        if (texture == null) {
		        	continue;
		        }
		        Integer textureHandle = previousTextures.get(texture);
		        if (textureHandle == null) {
			    	if (maxUpload < 1) {
		        		ready = false; // upload limit for this frame reached
		        		continue;
		        	}
		        	// The upload holds the texture's monitor, so it cannot overlap with other code
		        	// that synchronizes on the same texture.
		        	synchronized (texture) {
		        		textureHandle = GlUtils.uploadMipmapTexture(gl, texture.bitmap);
		        	}
                    // Wrap mode is set on the currently bound 2D texture right after the upload,
                    // clamping edges instead of repeating them.
                    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                    gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		        	maxUpload--;
		        }
		        // Reused and new handles both land here; a texture shared by several labels is
		        // stored once because it is the map key.
		        textures.put(texture, textureHandle);
			}
    	}

    	// remove old ones
		for (Map.Entry<SpriteTexture, Integer> oldTexture : previousTextures.entrySet()) {
			SpriteTexture image = oldTexture.getKey();
			int handle = oldTexture.getValue();
			if (!textures.containsKey(image)) {
				GlUtils.deleteTexture(gl, handle);
			}
		}
		// Cleared so the next swap hands this map over as an empty textures map.
		previousTextures.clear();
    	labels = newLabels;
    }

    @Override
    public final void draw(GL10 gl, MapState state) {
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Positions are translated relative to the focus point, so only differences from it reach
		// GL.
		GeoPoint center = state.focusPoint;
        long time = System.currentTimeMillis();
    	boolean animate = settings.isReady();

        for (Billboard label : labels) {
			// Every label style is cast to TextStyle, so a non-null style of another type throws
			// ClassCastException here.
			TextStyle style = (TextStyle) label.getInternalState().style;
			if (style != null) {
		        SpriteTexture texture = label.getInternalState().getTexture();
				if (texture != null) {
		        	Integer textureHandle = textures.get(texture);
		        	// Labels whose upload was put off have no handle yet and are skipped until a
		        	// later update adds one.
		        	if (textureHandle != null) {
		                GeoPoint position = label.getInternalState().position;
		                // Map rotation relative to the label, kept non-negative for angles in
		                // range; for example, state 30 and label 300 give (30-300+360)%360 = 90.
		                float direction = (state.rotation - label.getInternalState().rotation + 360) % 360;
		                boolean flip = false;

		                gl.glPushMatrix();
		        		// The z offset comes from the style's angle value minus the focus point's
		        		// z.
		        		gl.glTranslatef(
		        				(float) (position.x - center.x),
		        				(float) (position.y - center.y),
		        				(float) (style.angle - center.z)
		        		);
		                // Mode 0 follows the map rotation and tilt, and mode 1 follows the
		                // rotation only. Mode 2 keeps the sprite readable by turning it 180
		                // degrees when it would face backwards. Any other value applies no
		                // rotation.
		                switch (style.rotationMode) {
                            case 0:
                                gl.glRotatef(state.rotation + label.getInternalState().rotation, 0, 0, 1);
                                gl.glRotatef(state.tilt, 1, 0, 0);
                                break;
                            case 1:
                                gl.glRotatef(state.rotation + label.getInternalState().rotation, 0, 0, 1);
                                break;
                            case 2:
                                // Flips for directions strictly between 90 and 270; for example,
                                // 200 flips and 90 does not.
                                flip = direction > 90 && direction < 270;
                                if (flip) {
                                    gl.glRotatef(180 + label.getInternalState().rotation, 0, 0, 1);
                                } else {
                                    gl.glRotatef(label.getInternalState().rotation, 0, 0, 1);    
                                }
                                break;
		                }
		        		// Moves the quad by half the texture size times minZoom and maxZoom, plus
		        		// the style offsets, all divided by state.scale. A flip negates the
		        		// vertical term, so the sprite stays on the same side after the 180-degree
		        		// turn.
		        		gl.glTranslatef(
		        				(0.5f * style.minZoom * texture.width + style.offsetX) / state.scale,
		        				(0.5f * (flip ? -style.maxZoom : style.maxZoom) * texture.height + style.offsetY) / state.scale,
		        				0
		        		);
			    		// The unit quad is stretched to the texture's width and height divided by
			    		// state.scale.
			    		gl.glScalef(texture.width / state.scale, texture.height / state.scale, 1);
			    		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle);
			            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.texCoords);
			            if (animate) {
			            	// Alpha rises linearly over 400 ms and is capped at 1; 100 ms after
			            	// showTime gives 0.25 in all four channels.
			            	float alpha = Math.min(1, (time - label.getInternalState().showTime) / 400f);
			            	gl.glColor4f(alpha, alpha, alpha, alpha);
			            }
			            GlUtils.drawQuad(gl);
			    		gl.glPopMatrix();
		        	}
		        }
            }
        }

		// Resets the colour so drawing that follows does not inherit the last fade alpha.
		gl.glColor4f(1, 1, 1, 1);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    @Override
    public final void drawPicking(GL10 gl, MapState state, ColorPicker colorPicker) {
    }

    @Override
    public final boolean isReady() {
    	// update sets this to false while a fade runs or an upload was put off.
    	return ready;
    }
    
    @Override
    public final void release(GL10 gl) {
        // Only textures needs deleting, because previousTextures is empty after every update.
        for (int textureHandle : textures.values()) {
    		GlUtils.deleteTexture(gl, textureHandle);
        }
        textures.clear();
        labels = new ArrayList<Billboard>();
    }
    
    @Override
    public final boolean isValid() {
    	return settings.isValid();
    }
}
