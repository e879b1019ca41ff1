/*
 * Timer task that moves a scheduled page show onto the UI thread by posting a ShowPageTask with
 * the same arguments, since Android views must be changed on that thread.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

import com.popup.PopupPage;

import java.util.TimerTask;

final class ShowPageTimerTask extends TimerTask {
    private final PopupPage page;
    private final View view;
    private final int width;
    private final int height;
    private final boolean centered;
    /**
     * Package-visible so ShowPageTask can reach the controller's pageMap.
     */
    final DragSortController controller;
    private final boolean animate;

    ShowPageTimerTask(DragSortController controller, PopupPage page,
                      boolean animate, View view, int width, int height, boolean centered) {
        super();
        this.controller = controller;
        this.page = page;
        this.animate = animate;
        this.view = view;
        this.width = width;
        this.height = height;
        this.centered = centered;
    }

    @Override
    public final void run() {
        // The stopped check runs on the timer thread once the delay ends, so stopping before then
        // drops the show.
        if (!this.controller.stopped) {
            this.controller.screen.portlet.runOnUiThread(
                    new ShowPageTask(this, page, animate, view, width, height, centered));
        }
    }
}
