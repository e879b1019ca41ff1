/*
 * Style that points at a LineStyle through a public field assigned after construction.
 */
package com.renvinor.style;

public final class LineStyleRef extends Style {

	public LineStyle lineStyle;

	protected LineStyleRef(BaseParams p) {
		super(p);
	}
}
