/*
 * Touch listener that lets the page's own touchListener see each event first, unless touch is
 * disabled. Move events are consumed and never reach handleTouch. Other events return false so the
 * view still handles them.
 */
package exir.pageManager;

import android.view.MotionEvent;
import android.view.View;

final class PageTouchListener implements View.OnTouchListener {

    private ExirMultiLanguageListPage page;

    PageTouchListener(ExirMultiLanguageListPage form) {
        page = form;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consume = false;
        boolean hasChanges = page.hasChanges();
        int y = (int)event.getRawY();
        int x = (int)event.getRawX();
        boolean isConsumed = false;

        if (!page.touchDisabled) {
            isConsumed = page.touchListener.onTouch(v, event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE)
            consume = true;
        else {
            if (!isConsumed && !hasChanges)
                page.handleTouch(x, y, event.getAction());
            // With pending changes, handleTouch receives an up at x, and touchDownX is set to that
            // x first.
            if (hasChanges) {
                page.touchDownX = x;
                page.handleTouch(x, y, MotionEvent.ACTION_UP);
            }
        }
        return consume;
    }

}
