package com.renvinor.style;

/**
 * Pairs a style with the zoom its range starts at; the constructor always sets zoom to 0, while
 * style stays reassignable.
 */
public final class ZoomStyleEntry {

    public final int zoom;
    public Style style;

    private ZoomStyleSelector owner;

    public ZoomStyleEntry(ZoomStyleSelector owner, Style style) {
        this.owner = owner;
        this.zoom = 0;
        this.style = style;
    }
}
