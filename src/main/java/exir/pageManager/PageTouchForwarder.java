/*
 * Touch listener that reports each event's raw screen position and action to the page's
 * handleTouch, but never consumes it, so the view still handles the event.
 */
package exir.pageManager;

import android.view.MotionEvent;
import android.view.View;

final class PageTouchForwarder implements View.OnTouchListener {

    private ExirMultiLanguageListPage page;

    PageTouchForwarder(ExirMultiLanguageListPage form) {
        page = form;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;

        int x = (int)event.getRawX();
        int y = (int)event.getRawY();


        int action = event.getAction();
        page.handleTouch(x, y, action);

        return consume;
    }

}
