/*
 * Runs on the UI thread to show one scheduled popup page, unless a page with the same id is still
 * showing. It reaches pageMap through the timer task's controller, builds the page, shows it
 * against the given view and coordinates, runs the open animation when asked, and records the page
 * by id.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

import com.popup.PopupPage;

final class ShowPageTask implements Runnable {
    private final PopupPage page;
    private final View view;
    private final int width;
    private final int height;
    private final boolean centered;
    private final boolean animate;
    private ShowPageTimerTask task;

    ShowPageTask(ShowPageTimerTask task,
                 PopupPage page, boolean animate,
                 View view, int width, int height, boolean centered) {
        this.task = task;
        this.page = page;
        this.animate = animate;
        this.view = view;
        this.width = width;
        this.height = height;
        this.centered = centered;
    }

    @Override
    public final void run() {
        PopupPage existing = (PopupPage) this.task.controller.pageMap.get(page.id);
        // An earlier page with this id that is no longer showing is dismissed and replaced; one
        // still showing makes this run do nothing.
        if (existing == null || !existing.showing) {
            if (existing != null) {
                existing.dismiss();
            }
            this.page.build();
            // Animation is only prepared when the page has a positive width and height after
            // build.
            if (this.animate && this.page.getWidth() > 0 && this.page.getHeight() > 0) {
                this.page.prepareAnimation();
            }
            this.page.show(this.view, this.width, this.height, this.centered);
            if(this.animate){
                this.page.startAnimation();
            }
            this.task.controller.pageMap.put(this.page.id, this.page);
        }
    }
}
