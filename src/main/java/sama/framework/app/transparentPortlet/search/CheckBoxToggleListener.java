/*
 * Clicking whatever view this is attached to flips the portlet's exact-match check box, so the
 * hint label beside it toggles the box too.
 */
package sama.framework.app.transparentPortlet.search;

import android.view.View;

final class CheckBoxToggleListener implements View.OnClickListener {

	private TransparentSearchPortlet portlet;

	CheckBoxToggleListener(TransparentSearchPortlet portlet) {
		this.portlet = portlet;
	}

	@Override
	public final void onClick(View arg0) {
		this.portlet.exactMatchCheckBox
				.setChecked(!this.portlet.exactMatchCheckBox.isChecked());
	}
}
