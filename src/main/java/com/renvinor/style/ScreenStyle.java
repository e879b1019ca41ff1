/*
 * Adds placement values copied from StyleParams to a Style. Offsets are multiplied by 500000, the
 * same factor LineStyle uses for widths. SpriteRenderer2 uses minZoom and maxZoom as multipliers
 * of half the texture size, and angle as a z offset.
 */
package com.renvinor.style;

public abstract class ScreenStyle extends Style {

	public final int minZoom;
	public final int maxZoom;
	public final float offsetX;
	public final float offsetY;
	public final float angle;
	public final boolean enabled;
	public final int alignment;
	public final int rotationMode;

	public ScreenStyle(StyleParams p) {
		super(p);
		this.minZoom = p.minZoom;
		this.maxZoom = p.maxZoom;
		this.offsetX = p.offsetX * 500000;
		this.offsetY = p.offsetY * 500000;
		this.angle = p.angle;
		this.enabled = p.enabled;
		this.alignment = p.alignment;
		this.rotationMode = p.rotationMode;
	}
}
