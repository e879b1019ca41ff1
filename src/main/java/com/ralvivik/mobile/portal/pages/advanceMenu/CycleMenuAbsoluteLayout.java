/*
 * AbsoluteLayout that paints a scaled background bitmap behind the cycle menu's child views. The
 * bitmap is loaded and scaled to 40 percent when the view is inflated. setMenu links the
 * CycleMenu, resets position to 0 and requests a redraw. dispatchDraw draws the bitmap and then
 * lets the children draw on top; it calls into the menu, so setMenu has to run before the first
 * draw.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import sama.framework.assets.BitmapLoader;
import sama.framework.display.Point;

/**
 * Custom layout for cycle menu
 */
public class CycleMenuAbsoluteLayout extends AbsoluteLayout {
    private Bitmap background;
    private int position;
    private CycleMenu menu;

    public CycleMenuAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadBackground();
    }

    public CycleMenuAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadBackground();
    }

    private void loadBackground() {
        final Bitmap originalBitmap = BitmapLoader.loadBitmap("mnu1_bg.png", BitmapLoader.assets);
        // Scaling happens once per layout instance, in either constructor, rather than on every
        // draw.
        Bitmap bitmap = BitmapLoader.scaleBitmap(originalBitmap, 0.4f).getBitmap();
        background = bitmap;
    }

    public final void setMenu(CycleMenu menu) {
        position = 0;
        this.menu = menu;
        // postInvalidate only schedules a redraw, and it can be called from outside the UI thread.
        super.postInvalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float angle = position;
        double diam = 1.2 * CycleMenu.screenSize;
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        final Point point = menu.getPointOnCircle(angle, (int) diam);
        float left = Math.abs(point.x);
        float top = Math.abs(point.y);
        float width = canvas.getWidth();
        float height = canvas.getHeight();
        // Translating by the layout's own width puts the bitmap's left edge at the layout's right
        // edge.
        matrix.postTranslate(super.getWidth(), 0);
        canvas.drawBitmap(background, matrix, new Paint());
        super.dispatchDraw(canvas);
    }
}
