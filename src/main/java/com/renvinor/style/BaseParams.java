/*
 * Holds the layer value that styles turn into their order; setLayer returns the same object for
 * chaining.
 */
package com.renvinor.style;

public class BaseParams {
    protected int layer;

    public final BaseParams setLayer(int layer) {
    	this.layer = layer;
    	return this;
    }
}
