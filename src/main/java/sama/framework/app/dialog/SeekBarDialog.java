/*
 * Base for a titleless dialog with a transparent window. It carries a label, a level, a starting
 * progress and a listener to report to. The constructor only sets up the window, so the content
 * view and seekBar are left to subclasses or callers.
 */
package sama.framework.app.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.SeekBar;

import sama.framework.app.Portlet;

public class SeekBarDialog extends Dialog {
  public SeekBar seekBar;
  public DialogListener listener;
  protected Portlet portlet;
  protected final String label;
  protected final int level;
  public int progress;

  public SeekBarDialog(final Portlet portlet, final String label, final int level, final int progress) {
    super(portlet);
    this.portlet = portlet;
    this.label = label;
    this.level = level;
    this.progress = progress;

    this.getWindow();
    // Requested before any content exists, so a subclass must call setContentView only after this
    // constructor returns.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

  }
}
