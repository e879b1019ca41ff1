package com.ralvivik.mobile.portal.handlers;

import com.popup.OnPopupItemClickListener;
import com.popup.PopupPage;

// forwards item clicks of a sub page popup to the controller
final class SubPageSelectListenerB implements OnPopupItemClickListener {
    private DragSortController controller;

    SubPageSelectListenerB(DragSortController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(PopupPage page, int pos) {
        // Same handling as the long-click popup, so sub pages can nest further.
        DragSortController.showSubPage(this.controller, page, pos);
    }
}
