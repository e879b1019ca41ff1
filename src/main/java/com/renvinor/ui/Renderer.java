package com.renvinor.ui;

import com.renvinor.core.SpriteTexture;

/**
 * Base renderer class to express Renderer mapping for map elements.
 */
public abstract class Renderer {

    /**
     * Create associated texture.
     *
     * @return prepared texture
     */
    public abstract SpriteTexture createTexture();

    /**
     * Return scaling of this renderer.
     *
     * @return Scaling factor
     */
    public float getScale() {
        // 1.0 keeps the texture at its pixel size; subclasses override this to scale it.
        return 1.0f;
    }

}
