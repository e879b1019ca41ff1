/*
 * A borderless dialog with a transparent window whose whole body is built in the constructor. It
 * inflates the dialog layout and hands the title, the container and the data to the portlet's view
 * handler to fill in. Clicks are accepted as a listener but do nothing.
 */
package sama.framework.app.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import sama.framework.app.Portlet;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {
  /**
   * Static, so every new dialog overwrites it, and the last portlet stays referenced after its
   * dialog is gone.
   */
  private static Portlet portlet;
  private final String title;
  private final Object data;
  private LinearLayout layout;

  public ConfirmDialog(final Portlet portlet, final String title, Object data) {
    super(portlet);
    ConfirmDialog.portlet = portlet;
    this.title = title;
    this.data = data;
    this.getWindow();
    // Must come before setContentView, because Android rejects window features requested once
    // content is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(ResourceIds.dialog_layout);
    this.layout = (LinearLayout)this.findViewById(SamaViewIds.dialog_container);
    this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    ConfirmDialog.portlet.viewHandler.bindItem(title, this.layout, data, null);
  }

  @Override
  public final void onClick(final View button) {
  }

}
