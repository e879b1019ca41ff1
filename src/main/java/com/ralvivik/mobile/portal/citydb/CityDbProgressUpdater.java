package com.ralvivik.mobile.portal.citydb;

/**
 * Posted by CityDbSearchTask to show one of the search page's dialogs on the UI thread.
 */
final class CityDbProgressUpdater implements Runnable {

    private final CityDbSearchTask task;
    private final int msgId;

    CityDbProgressUpdater(CityDbSearchTask task, int msgId) {
        this.task = task;
        this.msgId = msgId;
    }

    @Override
    public final void run() {
        task.searcher.showDialog(msgId);
    }

}
