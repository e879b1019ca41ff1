package com.renvinor.style;

import com.renvinor.core.Color2;

public class Style {
    public final Color2 order;

    protected Style(BaseParams p) {
    	// Order is built from the params' layer; builders default it to -1.
    	this.order = new Color2(p.layer);
    }
}
