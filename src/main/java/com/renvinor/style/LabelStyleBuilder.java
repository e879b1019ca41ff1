/*
 * Mutable defaults for a LabelStyle. The fields are package-private, so only code in this package
 * can adjust them before build() copies them into an immutable style.
 */
package com.renvinor.style;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class LabelStyleBuilder {

	/**
	 * Typefaces are created once when the class loads and shared by every builder.
	 */
	private static final Typeface BOLD_TYPEFACE = Typeface.create("Arial", Typeface.BOLD);
	private static final Typeface NORMAL_TYPEFACE = Typeface.create("Arial", Typeface.NORMAL);
	private static final Paint.Align HORIZONTAL_ALIGN_CENTER = Paint.Align.CENTER;
	private static final Paint.Align VERTICAL_ALIGN_CENTER = Paint.Align.CENTER;

	int textSize = 12;
	int paddingX = 6;
	int height = 15;
	int descent = 2;
	int maxWidth = 15;
	float fontSize = 19;
	float smallFontSize = 16;
	Typeface typeface = NORMAL_TYPEFACE;
	Typeface boldTypeface = BOLD_TYPEFACE;
	Paint.Align horizontalAlign = HORIZONTAL_ALIGN_CENTER;
	Paint.Align verticalAlign = VERTICAL_ALIGN_CENTER;
	/**
	 * Colours are ARGB ints; a leading 0xff means fully opaque.
	 */
	int textColor = 0xffffffff;
	int backgroundColor = 0xffffffff;
	int borderColor = 0xff000000;
	int shadowColor = 0xff000000;
	int outlineColor = 0xff000000;
	float scale = 1;
	/**
	 * Balloon layout in pixels: subtitle lines wrap at maxTextWidth (negative: only at newlines).
	 */
	int maxTextWidth = 300;
	int lineSpacing = 4;
	int padding = 8;
	int borderWidth = 2;
	int triangleSize = 20;
	float borderRadius = 10;
	float backgroundRadius = 8;
	int titleColor = 0xff000000;
	int descriptionColor = 0xff000000;
	Paint.Align titleAlign = HORIZONTAL_ALIGN_CENTER;
	Paint.Align descriptionAlign = HORIZONTAL_ALIGN_CENTER;

	/**
	 * Each call creates a new, independent LabelStyle from the current values.
	 */
	public final LabelStyle build() {
		return new LabelStyle(this);
	}
}
