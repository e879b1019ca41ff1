/*
 * Adapts popup item clicks into DragSortController.showSubPage, passing the clicked page and the
 * reported position.
 */
package com.ralvivik.mobile.portal.handlers;

import com.popup.OnPopupItemClickListener;
import com.popup.PopupPage;

// forwards item clicks of the long-click popup to the controller
final class SubPageSelectListenerA implements OnPopupItemClickListener {
    private DragSortController controller;

    SubPageSelectListenerA(DragSortController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(PopupPage page, int pos) {
        // The position goes on as the value showSubPage looks up as a menu item id.
        DragSortController.showSubPage(this.controller, page, pos);
    }
}
