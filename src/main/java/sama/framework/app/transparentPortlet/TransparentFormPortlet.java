/*
 * Form screen that builds its body from a control list. onCreate turns off canvas mode and calls
 * initViews. initViews inflates the form layout and lets the subclass fill a new ControlList in
 * onAdapterReady. It then attaches each control to the form container and calls onViewsAdded last,
 * so that hook sees every control in place.
 */
package sama.framework.app.transparentPortlet;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import sama.framework.controls.transparent.TransparentControl;
import sama.framework.controls.transparent.cotainer.ControlList;

public abstract class TransparentFormPortlet extends TransparentPortlet {
  protected static boolean loaded;

  // children
  private LinearLayout container;

  protected short[] indices;

  // adapter
  public ControlList adapter;

  // tells us whether we have added the children once.
  private boolean populated = false;

  public TransparentFormPortlet() {
    super((byte) 0);
  }

  public TransparentFormPortlet(final byte b) {
    super('\0');
  }

  protected final void initViews(final Bundle bundle) {
    int i = 0;
    super.onCreate(bundle);
    this.setContentView(ResourceIds.form_layout);
    this.container = (LinearLayout) this.findViewById(SamaViewIds.form_container);

    final LinearLayout content = this.container;

    this.adapter = new ControlList((byte) 0);
    // The subclass must add its controls here; the list is read right after, and controls added
    // later are never attached.
    this.onAdapterReady(this.adapter);

    ControlList pkt = this.adapter;

    // The populated flag stops the controls from being attached a second time if initViews runs
    // again on the same instance.
    if (!this.populated) {
      final int cLength = pkt.size();
      for (; i < cLength; i++) {
        TransparentControl component = pkt.getControl(i);

        if (component == null)
          try {
            throw new Exception("component name is invalid: ");
          } catch (Exception e) {
            e.printStackTrace();
          }

        // let component configure itself
        if (component != null)
          component.attach(this, content);

      }
      this.populated = true;
    }

    this.onViewsAdded();
  }

  protected abstract void onAdapterReady(ControlList adapter);

  @Override
  protected void onCreate(final Bundle bundle) {
    // Cleared before initViews, so it is already false when super.onCreate runs inside it.
    canvasMode = false;

    this.initViews(bundle);

  }
}
