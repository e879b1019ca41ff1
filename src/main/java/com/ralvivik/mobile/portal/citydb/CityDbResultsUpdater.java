package com.ralvivik.mobile.portal.citydb;

import android.content.Intent;

import java.util.Vector;

import utils.registry.ObjectRegistry;

/**
 * Posted by CityDbSearchTask to open the result page; the hits travel by registry key in "result".
 */
final class CityDbResultsUpdater implements Runnable {

    private final CityDbSearchTask task;
    private final Vector results;

    CityDbResultsUpdater(CityDbSearchTask task, Vector results) {
        this.task = task;
        this.results = results;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(task.searcher, CityDbSearchResultPage.class);
        intent.putExtra("result", ObjectRegistry.getInstance().store(results));
        task.searcher.startActivity(intent);
    }

}
