package sama.framework.app.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import sama.framework.app.Portlet;

public final class MessageDialog extends Dialog implements View.OnClickListener {
  private final Portlet portlet;
  private final String title;
  private final Object data;
  private LinearLayout layout;

  /**
   * Builds the whole dialog body in the constructor. The portlet is also stored in an instance field,
   * so it is kept only as long as this dialog.
   */
  public MessageDialog(final Portlet portlet, final String title, Object data) {
    super(portlet);
    this.portlet = portlet;
    this.title = title;
    this.data = data;
    this.getWindow();
    // Must come before setContentView, because Android throws if a window feature is requested
    // after content is set.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(ResourceIds.dialog_layout);
    this.layout = (LinearLayout)this.findViewById(SamaViewIds.dialog_container);
    this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    this.portlet.viewHandler.bindItem(title, this.layout, data, null);
  }

  @Override
  public final void onClick(final View button) {
  }

}
