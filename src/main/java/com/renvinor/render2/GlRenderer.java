/*
 * Common renderer contract: per-frame update, drawing with a map state, readiness, GL resource
 * release and validity.
 */
package com.renvinor.render2;

import com.renvinor.core.MapState;

import javax.microedition.khronos.opengles.GL10;

public interface GlRenderer {
    public void update(GL10 gl);
    public void draw(GL10 gl, MapState state);
    public boolean isReady();
    public void release(GL10 gl);
    public boolean isValid();
}
