/*
 * Base of every style; the params' layer becomes a FloatColor order value at construction.
 */
package com.renvinor.style;

import com.renvinor.core.FloatColor;

public class Style {
    public final FloatColor order;

    protected Style(BaseParams p) {
    	this.order = new FloatColor(p.layer);
    }
}
