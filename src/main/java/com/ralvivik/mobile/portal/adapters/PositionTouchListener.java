/*
 * Touch listener bound to one row position of a ProfileListAdapter. On ACTION_DOWN it stores the
 * touched view in the adapter's selectedView and, when the adapter's portlet is an
 * ExirListviewPage, selects that position there. It returns false, so the touch is not consumed
 * and other handlers still receive it.
 */
package com.ralvivik.mobile.portal.adapters;

import android.view.MotionEvent;
import android.view.View;

import exir.pageManager.ExirListviewPage;

final class PositionTouchListener implements View.OnTouchListener {
    private final int position;
    private ProfileListAdapter owner;

    PositionTouchListener(ProfileListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                owner.selectedView = v;

                // Compares exact classes, so a subclass of ExirListviewPage gets no selectItem
                // call.
                if (owner.portlet.getClass() == ExirListviewPage.class) {
                    ((ExirListviewPage) owner.portlet).selectItem(position);
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        return false;
    }
}
