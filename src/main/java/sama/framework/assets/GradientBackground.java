/*
 * Draws a rectangle filled with a top-to-bottom linear gradient and rounded corners, with optional
 * fading through withOpacity.
 */
package sama.framework.assets;

import android.graphics.drawable.GradientDrawable;

public final class GradientBackground extends GradientDrawable
{

    public GradientBackground(final int[] colors, final int radius)
    {
        super(Orientation.TOP_BOTTOM, colors);
        try
        {
            setShape(GradientDrawable.RECTANGLE);
            setGradientType(GradientDrawable.LINEAR_GRADIENT);
            setCornerRadius(radius);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Treats the argument as a transparency percentage: 0 stays fully opaque (alpha 255), 100 is
     * invisible, and 40 gives 255 - 10200/100 = 153. Returns this for chaining.
     */
    public final GradientBackground withOpacity(final int opacity)
    {
        setAlpha(255 - ((opacity * 255) / 100));

        return this;
    }
}
