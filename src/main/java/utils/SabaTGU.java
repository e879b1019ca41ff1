/*
 * Sets up screen geometry and theme-derived values for the framework's transparent UI, then pushes
 * those values into static fields shared by control, list and session classes. Construction reads
 * the Theme singleton first and copies its current values, so a later change of style reaches
 * those statics only when another instance is built. The screen width picks the mode: above 300
 * pixels it turns on screen mode 2, which playSamples later uses to choose the wide page over the
 * default one.
 */
package utils;

import bitmap.drawable.CanvasView;
import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.app.AppConstants;
import sama.framework.app.AppViewer;
import sama.framework.app.dialog.DialogSettings;
import sama.framework.app.transparentPortlet.TransparentGraphicalUtils;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.ControlDefaults;
import sama.framework.controls.basic.BasicFormControl;
import sama.framework.controls.transparent.ControlStyle;
import sama.framework.controls.transparent.DecimalInputControl;
import sama.framework.controls.transparent.EditableControl;
import sama.framework.controls.transparent.ItemContainer;
import sama.framework.controls.transparent.SpinnerControl;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.display.Rect2;
import sama.framework.text.PageFactory;
import sama.framework.state.SessionState;

public class SabaTGU extends TransparentGraphicalUtils {

  public SabaTGU() {
    Theme theme = Theme.getInstance();
    originX = AppViewer.getScreenWidth();
    originY = AppViewer.getScreenHeight();
    bounds = new Rect2(0, 0, originX, originY);

    normalImage = SafeBitmapDrawable.createBlankBitmap(originX, originY);
    // Width thresholds: under 240 sets pressed and over 300 sets visible, so a width from 240 to
    // 300 sets neither; for example 280 leaves both false.
    pressed = originX < 240;
    visible = (originX > 300);

    if (visible) {
      AppConstants.screenMode = 2;
    }
    scale = theme.getSurfaceColor();

    String imagePath = "/ba/b" + theme.getStyleCode() + ".bin";

    CanvasView c = null;
    if (c != null) {
      c.drawDrawable(null, 0, 0, 20);
    }

    pressedImage = SafeBitmapDrawable.createBlankBitmap(originX, originY);

    if (c != null) {
      c.drawDrawable(normalImage, 0, 0, 20);
    }
    // zoom is the header image height plus a 2-pixel gap, so a 30-pixel image gives zoom 32.
    zoom = BitmapLoader.loadImage("/he.bin").getBitmapHeight() + 2;
    rotation = 14803425;

    // Only screens 300 pixels wide or narrower load this second image, storing its height in
    // SessionState.mode.
    if (!visible) {
      SafeBitmapDrawable b2 = BitmapLoader.loadImage("/do.bin");

      b2.getBitmapHeight();
      SessionState.mode = b2.getBitmapHeight();
    }

    // The drawing area starts below the header image.
    int width = AppViewer.getScreenWidth();
    int height = AppViewer.getScreenHeight();

    // Replaces the full-screen bounds set earlier; with a 320-pixel-high screen and zoom 32 this
    // gives Rect2(0, 32, width, 288).
    bounds = new Rect2(0, zoom, width, height - zoom);

    ControlDefaults.defaultIndex = 9986853;
    SessionState.cachedObject = null;
    SafeBitmapDrawable.createBlankBitmap(originX, 0);
    SessionState.isActive = false;
    // depth receives the same constant that was stored in rotation above.
    SessionState.depth = rotation;
    SessionState.cachedObject = null;

    if (theme.style != 16) {
      String suffix = theme.getSuffix();

      String commandImage = "command_high" + suffix;
    }

    // These statics take the theme's values at this moment; with style 3, for example,
    // currentIndex becomes 16046578 and count becomes 4794922.
    SessionState.currentIndex = theme.getHighlightColor();
    SessionState.count = theme.getShadowColor();

    ItemList.showIcons = false;

    ItemList.fontSize = 14803425;
    ItemList.textColor = 14803425;

    ItemContainer.minWidth = 13489312;
    ItemContainer.maxWidth = 9542980;

    EditableControl.fillColor = 15987699;
    EditableControl.defaultText = null;

    SpinnerControl.sharedKey = null;

    EditableControl.inputMode = 1580289;
    EditableControl.fontSize = theme.getFocusColor();
    EditableControl.typeface = null;

    DecimalInputControl.instanceCount = theme.getBorderColor();

    BasicFormControl.counter = 15984835;

    ControlStyle.primaryColor = theme.getPrimaryColor();
    ControlStyle.secondaryColor = theme.getSecondaryColor();
    ControlStyle.accentColor = theme.getAccentColor();

    ControlStyle.borderWidth = 1;
    ControlStyle.borderOffset = 0;

    BitmapLoader.scale = 5002834;

    // DialogSettings.value is written only for styles other than 16; style 1 sets it to "-g", and
    // the default style 16 leaves its previous value in place.
    if (theme.style != 16) {
      String style = Theme.getInstance().getSuffix();

      DialogSettings.value = style;
    }

  }

  /**
   * Returns the same theme value the constructor stored in scale; with the default style 16 that
   * is 6390455.
   */
  @Override
  public final int getDefaultHeight() {
    return Theme.getInstance().getSurfaceColor();
  }


  /**
   * Hands s to a page's draw method and does nothing when s is null. removeSound forces the
   * default page; otherwise screen mode 2 selects the wide page. Any exception is printed and
   * swallowed, so callers never see a failure.
   */
  public static void playSamples(boolean removeSound, short[] s) {
    try {
      if (removeSound) {
        if (s != null) {
          PageFactory.getDefaultPage().draw(s);
        }
      }
      else if (s != null) {
        if (AppConstants.screenMode == 2) {
          PageFactory.getWidePage().draw(s);
        }
        else {
          PageFactory.getDefaultPage().draw(s);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
