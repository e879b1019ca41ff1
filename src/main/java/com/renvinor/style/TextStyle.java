/*
 * ScreenStyle that also carries a mutable style int and typeface; SpriteRenderer2 casts billboard
 * styles to this type.
 */
package com.renvinor.style;

import android.graphics.Typeface;

public final class TextStyle extends ScreenStyle {
    public int style;
    public Typeface typeface;
    protected TextStyle(StyleParams p) {
        super(p);
    }
}
