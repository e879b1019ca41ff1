/*
 * Draws a speech-balloon sprite into a power-of-two bitmap wrapped as a SpriteTexture: a bordered
 * rounded box with a downward pointer, a title line and an optionally wrapped subtitle. The first
 * createTexture call builds the paint and measures title and subtitle, storing the box size in
 * fields; later calls reuse those sizes and that paint and only redraw. wrapText splits the
 * subtitle both for the measuring pass and for drawWrappedLines, so both see the same breaks when
 * the paint settings match.
 */
package com.renvinor.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvinor.core.SpriteTexture;
import com.renvinor.geom.MathUtils;
import com.renvinor.style.LabelStyle;
import com.renvinor.style.LabelStyleBuilder;

import java.util.LinkedList;
import java.util.List;

/**
 * Renderer that draws a text balloon.
 */
public final class BalloonRenderer extends Renderer {

    /**
     * Default LabelStyle used when style is not defined explicitly.
     */
    private static final LabelStyle defaultStyle = new LabelStyleBuilder().build();

    /**
     * Title of the balloon.
     */
    private final String title;

    /**
     * Subtitle of the balloon.
     */
    private final String subtitle;

    /**
     * LabelStyle for this labeller specifying the look of balloon.
     */
    private final LabelStyle style;

    /**
     * Paint object used for Android Canvas operations.
     */
    private Paint paint = null;

    /**
     * Box size and text metrics in pixels, set on the first createTexture call and reused after
     * that; width and height leave out the pointer below the box.
     */
    private int width;
    private int height;
    private int subtitleWidth;
    private int subtitleHeight;
    private int textHeight;

    /**
     * Constructor creating balloon with default style.
     *
     * @param title
     * Title of the balloon
     * @param subTitle
     * Subtitle of the balloon
     */
    public BalloonRenderer(final String title, final String subTitle) {
        this(title, subTitle, defaultStyle);
    }

    /**
     * Constructor creating balloon with specified style.
     *
     * @param title
     * Title of the balloon
     * @param subTitle
     * Subtitle of the balloon
     * @param style
     * style to use for balloon drawing
     */
    private BalloonRenderer(final String title, final String subTitle, final LabelStyle style) {
        this.title = title;
        this.subtitle = subTitle;
        this.style = style;
    }

    /**
     * Each line's height plus lineSpacing is added before the line is drawn, so ypos lies above
     * the first baseline: with ypos 30, a 12-pixel line and spacing 4, the first baseline is 46.
     * Empty lines are measured and drawn as a single space.
     */
    private void drawWrappedLines(final Canvas c, final Paint paint, final String text, final int xpos, final int ypos) {
        int ytot = 0;
        final Rect bounds = new Rect();
        final String[] lines = wrapText(text, paint, this.style.maxTextWidth);
        for (String line : lines) {
            if (line.length() == 0) line = " ";
            paint.getTextBounds(line, 0, line.length(), bounds);
            ytot += bounds.height() + this.style.lineSpacing;
            c.drawText(line, xpos, ypos + ytot, paint);
        }
    }

    /**
     * Wrap text to the lines that match given maximum pixel width.
     *
     * @param text
     * Text to wrap
     * @param paint
     * Painter that will be using to paint the text
     * @param maxRowWidth
     * Maximum text width in pixels (<0 = unlimited)
     * @return A string array with text lines
     */
    private static String[] wrapText(final String text, final Paint paint, final int maxRowWidth) {
        // lspos is where the current line starts, and mpos is the last space or newline seen, the
        // break candidate. Only non-space characters trigger a width check from lspos through i.
        // With 10-pixel characters, limit 50 and "ab cd ef", the width reaches 70 at 'e' (index
        // 6), so "ab cd" is emitted up to the space at 5 and the line restarts at 6, which leaves
        // "ef" for the final add. A word with no space before it on its line is not split and
        // overflows.
        final List textLines = new LinkedList();
        final int len = text.length();

        int lspos = 0, epos = 0, mpos = 0;
        boolean newline = false;
        // Empty text yields no lines; any other text yields at least one line.
        if (len == 0) return new String[] {};
        for (int i = 0; i < len; ++i) {
            if (text.charAt(i) == '\n') {
                mpos = epos = i;
                textLines.add(text.substring(lspos, epos));
                lspos = i + 1;
                newline = false;
            } else if (text.charAt(i) == ' ') {
                mpos = i;
            } else if (maxRowWidth >= 0) {
                final float currLen = paint.measureText(text, lspos, i + 1);
                if (lspos == 0 && currLen + 0 > maxRowWidth || lspos != 0 && currLen > maxRowWidth) {
                    if (lspos < mpos) {
                        textLines.add(text.substring(lspos, mpos));
                    }
                    if (lspos < mpos) {
                        lspos = mpos + 1;
                        newline = false;
                    } else newline = true;
                }
            }
        }
        // The text after the last break is always added, so text that ends in a newline gives a
        // final empty line.
        textLines.add(text.substring(lspos));
        final String[] res = new String[textLines.size()];
        textLines.toArray(res);
        return res;
    }

    @Override
    public final SpriteTexture createTexture() {
        if (this.paint == null) {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setTextAlign(this.style.descriptionAlign);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTypeface(this.style.typeface);
            this.paint.setTextSize(this.style.fontSize);

            final Rect bounds = new Rect();
            this.paint.getTextBounds(this.title, 0, this.title.length(), bounds);

            textHeight = bounds.height();

            if (this.subtitle != null && this.subtitle.length() > 0) {
                // The subtitle is measured with the bold typeface and small font size that the
                // drawing pass also sets, so the lines wrapped here match the ones drawn later.
                this.paint.setTypeface(this.style.boldTypeface);
                this.paint.setTextSize(this.style.smallFontSize);
                final String[] lines = wrapText(this.subtitle, this.paint, this.style.maxTextWidth);
                Rect bounds2 = new Rect();

                int subtitleHeight = 0;
                int maxSubLengt = 0;
                for (String line : lines) {
                    if (line.length() == 0) line = " ";
                    this.paint.getTextBounds(line, 0, line.length(), bounds2);
                    subtitleHeight += bounds2.height();
                    maxSubLengt = Math.max(maxSubLengt, bounds2.width());
                }

                this.subtitleHeight = subtitleHeight;
                this.subtitleWidth = maxSubLengt;

                this.width = Math.max(bounds.width(), subtitleWidth) + 2 * this.style.padding;
                // The height adds one lineSpacing per subtitle line, the same advance
                // drawWrappedLines uses: title 14, two 10-pixel lines, padding 6 and spacing 3
                // give 14 + 20 + 12 + 6 = 52.
                this.height = bounds.height() + subtitleHeight + 2 * this.style.padding + lines.length * this.style.lineSpacing;
            } else {
                this.subtitleHeight = 0;
                this.subtitleWidth = 0;

                this.width = bounds.width() + 2 * this.style.padding;
                this.height = bounds.height() + 2 * this.style.padding;
            }
        }

        final int surfaceWidth = this.width;
        // The pointer starts borderWidth above the box bottom, so only triangleSize minus
        // borderWidth sticks out below it: with height 52, triangleSize 12 and borderWidth 2, the
        // surface is 62 tall.
        final int surfaceHeight = this.height + Math.max(0, this.style.triangleSize - this.style.borderWidth);

        final int ptWidth = MathUtils.nextPowerOfTwo(surfaceWidth);
        final int ptHeight = MathUtils.nextPowerOfTwo(surfaceHeight);

        // These scales are the used fraction of the bitmap; if a width of 100 becomes 128,
        // texScaleX is 0.78125.
        final float texScaleX = 1.0f * surfaceWidth / ptWidth;
        final float texScaleY = 1.0f * surfaceHeight / ptHeight;

        final Bitmap imagePT = Bitmap.createBitmap(ptWidth, ptHeight, Bitmap.Config.ARGB_8888);

        // Texture coordinates of the used part of the power-of-two bitmap.
        final float[] uv_coords = new float[] {0, texScaleY, texScaleX, texScaleY, 0, 0, texScaleX, 0};
        final SpriteTexture texture = new SpriteTexture(imagePT, uv_coords, surfaceWidth, surfaceHeight);

        final Canvas canvas = new Canvas(texture.bitmap);

        this.paint.setColor(this.style.borderColor);
        // The border is the full rounded rect, and the background rect, inset by borderWidth on
        // each side, is painted over it and leaves a border ring.
        canvas.drawRoundRect(new RectF(0, 0, this.width, this.height), this.style.borderRadius, this.style.borderRadius, this.paint);

        this.paint.setColor(this.style.backgroundColor);
        canvas.drawRoundRect(new RectF(this.style.borderWidth, this.style.borderWidth, this.width - this.style.borderWidth, this.height
                - this.style.borderWidth), this.style.backgroundRadius, this.style.backgroundRadius, this.paint);

        // Draw triangle for the bubble.
        final Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(this.style.triangleSize, 0);
        path.lineTo(this.style.triangleSize / 2, this.style.triangleSize);
        path.lineTo(0, 0);
        // The inner triangle is narrowed by 1.4 times the border width, cut to whole pixels, and
        // painted in the background color over the outer one, so the pointer keeps border on its
        // slanted sides while its top covers the box's bottom border.
        final float inset = (int) (this.style.borderWidth * 1.4);
        final Path path2 = new Path();
        path2.moveTo(inset, 0);
        path2.lineTo(this.style.triangleSize - inset, 0);
        path2.lineTo(this.style.triangleSize / 2, this.style.triangleSize - 1.5f * inset);
        path2.lineTo(inset, 0);
        // The translation centres the pointer horizontally and puts its top edge on the inner side
        // of the bottom border.
        canvas.translate(this.width / 2 - this.style.triangleSize / 2, this.height - this.style.borderWidth);
        this.paint.setColor(this.style.borderColor);
        canvas.drawPath(path, this.paint);
        this.paint.setColor(this.style.backgroundColor);
        canvas.drawPath(path2, this.paint);

        // Resetting the matrix returns drawing to box coordinates for the text.
        canvas.setMatrix(null);

        this.paint.setColor(this.style.titleColor);
        this.paint.setTypeface(this.style.typeface);
        this.paint.setTextSize(this.style.fontSize);
        // The saved alignment is descriptionAlign, set when the paint was built; restoring it
        // after the title keeps it for choosing the subtitle's x position.
        final Paint.Align oldAlign = this.paint.getTextAlign();
        this.paint.setTextAlign(this.style.titleAlign);
        canvas.drawText(this.title, this.width / 2, this.style.padding + textHeight, this.paint);

        this.paint.setTextAlign(oldAlign);

        // Draw subtitle, line-wrapped if needed.
        if (this.subtitle != null) {
            this.paint.setColor(this.style.descriptionColor);
            this.paint.setTypeface(this.style.boldTypeface);
            this.paint.setTextSize(this.style.smallFontSize);
            int xpos = this.style.padding;
            if (Paint.Align.CENTER.equals(this.paint.getTextAlign())) {
                xpos = this.width / 2;
            } else if (Paint.Align.RIGHT.equals(this.paint.getTextAlign())) {
                xpos = this.width - this.style.padding;
            }

            // The subtitle starts at the title baseline; a non-null but empty subtitle wraps to no
            // lines and draws nothing.
            drawWrappedLines(canvas, this.paint, this.subtitle, xpos, this.style.padding + textHeight);
        }

        return texture;
    }

    @Override
    public final float getScale() {
        // The scale comes from the style, not the base class default of 1.
        return this.style.scale;
    }
}
