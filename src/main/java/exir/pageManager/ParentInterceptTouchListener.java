/*
 * Keeps a parent container from stealing a gesture. On down the parent is told not to intercept,
 * and on up interception is allowed again. The view always receives the event itself, and the
 * listener reports it as consumed.
 */
package exir.pageManager;

import android.view.MotionEvent;
import android.view.View;

final class ParentInterceptTouchListener implements View.OnTouchListener {

    private ExirFormPortlet owner;

    ParentInterceptTouchListener(ExirFormPortlet owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        v.onTouchEvent(event);
        return true;
    }
}
