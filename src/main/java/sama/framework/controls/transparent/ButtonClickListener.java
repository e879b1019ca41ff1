package sama.framework.controls.transparent;

import android.view.View;

import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.state.EncodedText;

final class ButtonClickListener implements View.OnClickListener {

    private ButtonControl owner;
    private final TransparentFormPortlet portlet;

    ButtonClickListener(final ButtonControl controlInstance, final TransparentFormPortlet a_Portlet) {
        owner = controlInstance;
        portlet = a_Portlet;
    }

    /**
     * The clicked view's id is ButtonControl's order, set in attach. It is selected in the adapter
     * first, and then the selected control's order and title are submitted as EncodedText.
     */
    @Override
    public final void onClick(final View item) {
        final int t_Id = item.getId();
        portlet.adapter.selectByOrder(t_Id);
        final TransparentControl selected = portlet.adapter.getCurrentControl();
        portlet.onMenuItemChosen(new EncodedText(selected.order, selected.getTitle()));
    }
}
