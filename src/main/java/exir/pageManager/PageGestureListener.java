/*
 * Touch listener that returns false and does nothing while the list page has pending changes.
 * Otherwise it forwards the raw screen position and action to handleTouch and consumes the event.
 */
package exir.pageManager;

import android.view.MotionEvent;
import android.view.View;

final class PageGestureListener implements View.OnTouchListener {

    private ExirMultiLanguageListPage page;

    PageGestureListener(ExirMultiLanguageListPage form) {
        page = form;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consume = true;
        boolean hasChanges = page.hasChanges();
        if (hasChanges)
            return false;

        int y = (int)event.getRawY();
        int x = (int)event.getRawX();

        int action = event.getAction();
        page.handleTouch(x, y, action);

        return consume;
    }

}
