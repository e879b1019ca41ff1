/*
 * Holds a drawing surface plus an origin and extent, which resetIfSized zeroes only when it is
 * given a viewport with non-zero area.
 */
package sama.framework.assets;

import bitmap.drawable.CanvasView;
import sama.framework.display.Rect2;

public final class ViewportState
{
    private CanvasView surface;

    private int extentY;

    private int originX;

    private int extentX;

    private int originY;

    public ViewportState(final CanvasView canvas_)
    {
        surface = canvas_;
    }

    /**
     * Returns false and leaves the state unchanged when width or height is zero; otherwise it
     * resets all four values and returns true.
     */
    public final boolean resetIfSized(final Rect2 viewport_)
    {
        final boolean result;
        if (viewport_.width * viewport_.height == 0)
        {
            result = false;
        }
        else
        {
            originX = 0;
            originY = 0;
            extentX = 0;
            extentY = 0;
            result = true;
        }
        return result;
    }

}
