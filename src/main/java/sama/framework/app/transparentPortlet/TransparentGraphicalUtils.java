/*
 * Portlet that only holds drawing state for a control. This covers the normal and pressed bitmaps,
 * scale, zoom, rotation, origin, bounds and the pressed and visible flags. Its default height is
 * 0.
 */
package sama.framework.app.transparentPortlet;

import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.app.Portlet;
import sama.framework.display.Rect2;

public class TransparentGraphicalUtils extends Portlet {
  // pressed/normal bitmaps
  public SafeBitmapDrawable normalImage;

  public SafeBitmapDrawable pressedImage;

  protected int scale;

  protected int zoom;

  protected int rotation;

  public int originX;

  public int originY;

  public Rect2 bounds;

  public boolean pressed;

  public boolean visible;

  private SafeBitmapDrawable cachedImage = null;

  // default height of the control.
  public int getDefaultHeight() {
    return 0;
  }

}
