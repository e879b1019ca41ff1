/*
 * Immutable label and balloon layout values: text sizes, typefaces, alignments, ARGB colours,
 * padding, border and corner radii. The protected constructor copies each value from a
 * LabelStyleBuilder, normally through its build(). Because every field is final, changing the
 * builder afterwards does not affect a style that was already built. Only ascent is derived rather
 * than copied.
 */
package com.renvinor.style;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class LabelStyle {

	public final int textSize;
	public final int paddingX;
	public final int height;
	public final int ascent;
	public final int descent;
	public final int maxWidth;
	public final float fontSize;
	public final float smallFontSize;
	public final Typeface typeface;
	public final Typeface boldTypeface;
	public final Paint.Align horizontalAlign;
	public final Paint.Align verticalAlign;
	public final int shadowColor;
	public final int outlineColor;
	public final int textColor;
	public final int backgroundColor;
	public final int borderColor;
	public final float scale;
	public final int maxTextWidth;
	public final int lineSpacing;
	public final int padding;
	public final int borderWidth;
	public final int triangleSize;
	public final float borderRadius;
	public final float backgroundRadius;
	public final int titleColor;
	public final int descriptionColor;
	public final Paint.Align titleAlign;
	public final Paint.Align descriptionAlign;

	/**
	 * Reads the builder's package-private fields directly, so a LabelStyle is a snapshot taken at
	 * build time.
	 */
	protected LabelStyle(LabelStyleBuilder b) {
		this.textSize = b.textSize;
		this.paddingX = b.paddingX;
		this.height = b.height;
		// Ascent is height minus descent, clamped at 0; the defaults give 15 - 2 = 13, and a
		// descent larger than height gives 0.
		this.ascent = Math.max(0, b.height - b.descent);
		this.descent = b.descent;
		this.maxWidth = b.maxWidth;
		this.fontSize = b.fontSize;
		this.smallFontSize = b.smallFontSize;
		this.typeface = b.typeface;
		this.boldTypeface = b.boldTypeface;
		this.horizontalAlign = b.horizontalAlign;
		this.verticalAlign = b.verticalAlign;
		this.shadowColor = b.shadowColor;
		this.outlineColor = b.outlineColor;
		this.textColor = b.textColor;
	    this.backgroundColor = b.backgroundColor;
	    this.borderColor = b.borderColor;
	    this.scale = b.scale;
	    this.maxTextWidth = b.maxTextWidth;
	    this.lineSpacing = b.lineSpacing;
	    this.padding = b.padding;
	    this.borderWidth = b.borderWidth;
	    this.triangleSize = b.triangleSize;
	    this.borderRadius = b.borderRadius;
	    this.backgroundRadius = b.backgroundRadius;
	    this.titleColor = b.titleColor;
	    this.descriptionColor = b.descriptionColor;
	    this.titleAlign = b.titleAlign;
	    this.descriptionAlign = b.descriptionAlign;
	}
}
