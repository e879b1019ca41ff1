package com.ralvivik.mobile.portal.widgets;

import android.view.MotionEvent;
import android.view.View;

final class ListTouchListener implements View.OnTouchListener {
    private DataListView list;

    ListTouchListener(DataListView owner) {
        this.list = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Parent interception is blocked from ACTION_DOWN until ACTION_UP, so the list keeps
            // its gestures.
            case MotionEvent.ACTION_DOWN:
                // Disallow the parent to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // Allow the parent to intercept touch events.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        // Handle ListView touch events.
        v.onTouchEvent(event);
        // The event is forwarded to the list first, then consumed.
        return true;
    }
}
