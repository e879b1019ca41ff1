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
     * first, and then the store's key and value are submitted as EncodedText.
     */
    @Override
    public final void onClick(final View item) {
        final int t_Id = item.getId();
        portlet.adapter.select(t_Id);
        portlet.onMenuItemChosen(new EncodedText(portlet.data.store.key(), portlet.data.store.value().toString()));
    }
}
