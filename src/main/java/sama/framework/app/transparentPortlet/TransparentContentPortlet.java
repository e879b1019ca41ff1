/*
 * Transparent portlet that records where each pointer-down happened and always reports pointer-up
 * as handled. Its bounds are inset by 7 pixels on each side when pivotX exceeds 300.
 */
package sama.framework.app.transparentPortlet;

import sama.framework.display.Point;
import sama.framework.display.Rect2;

public abstract class TransparentContentPortlet extends TransparentPortlet {
  // last pointer-down position
  private Point point;

  private boolean enabled = false;

  public TransparentContentPortlet() {
    super();
  }

  /**
   * The byte argument is ignored, so this behaves exactly like the no-argument constructor.
   */
  public TransparentContentPortlet(final byte b) {
    super();
  }

  @Override
  public final boolean onPointerDown(final int x, final int y) {
    // set the point
    point = new Point(x, y);

    return super.onPointerDown(x, y);
  }

  @Override
  public final boolean onPointerUp(final int x, final int y) {
    super.onPointerUp(x, y);
    // Returns true whatever the superclass returned.
    return true;
  }

  @Override
  protected final Rect2 getBounds() {
    final Rect2 tmp = new Rect2(super.getBounds());
    // For example, bounds with x 0 and width 400 become x 7 and width 386; y and height shrink the
    // same way.
    if (this.pivotX > 300) {
      // inset by 7 pixels on each side
      tmp.x += 7;
      tmp.width -= 14;
      tmp.y += 7;
      tmp.height -= 14;
    }
    return tmp;
  }

  @Override
  public final void onPortletResume() {
    super.onPortletResume();
  }

}
