/*
 * Background city directory search started by CityDBSearchPage. It resolves the spinner choice to
 * a category id, then reads a bundled index file: a little-endian count, followed by an index id
 * and a category id per record. The CityItems of each matching index are matched by name against
 * the query. The outcome goes to the UI thread as status 2, status 3 or a result list.
 */
package com.ralvivik.mobile.portal.citydb;

import android.widget.Spinner;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.citydb.index.CityCategory;
import com.ralvivik.mobile.portal.citydb.index.CityItem;
import com.ralvivik.mobile.portal.citydb.index.CityItemIndex;
import sama.framework.display.BinaryReader;
import sama.framework.display.SamaUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

final class CityDbSearchTask implements Runnable {

    final CityDBSearchPage searcher;
    private final String query;

    CityDbSearchTask(CityDBSearchPage csp, String s) {
        searcher = csp;
        query = s;
    }

    /**
     * Posts a CityDbProgressUpdater; the ids 2 and 3 used here are numbers that the page's
     * onCreateDialog builds dialogs for.
     */
    private void postStatus(int msgID) {
        searcher.runOnUiThread(new CityDbProgressUpdater(this, msgID));
    }

    @Override
    public final void run() {
        Spinner spinner = (Spinner) searcher.findViewById(ViewIds.categorySpinner);
        int categoryID = spinner.getSelectedItemPosition();
        // Spinner position 0 is the all-categories entry. Any other position p maps to the
        // category at p-1 in the page's results; for example, position 2 gives the id of the
        // first-but-one category.
        if (categoryID == 0) {
            categoryID = 0;
        } else {
            categoryID = ((CityCategory) searcher.results.elementAt(categoryID - 1)).id;
        }
        InputStream in = getClass().getResourceAsStream("/assets/cdb/fi.bin");
        DataInputStream dis = new DataInputStream(in);
        Vector resultList = new Vector();
        try {
            int indexCount = BinaryReader.readIntLE(dis);
            searcher.progressDialog.setMax(indexCount);
            for (int index = 0; index < indexCount; index++) {
                searcher.progressDialog.setProgress(index);
                // Cancellation is checked once per index record and once per item. The flag is
                // cleared so the next search starts uncancelled, and no status is posted.
                if (searcher.cancelled) {
                    searcher.cancelled = false;
                    return;
                }
                int indexID = BinaryReader.readIntLE(dis);
                int categories = BinaryReader.readIntLE(dis);
                // A categoryID of 0 selects every index; otherwise only records whose category
                // equals the chosen id are searched.
                if (categoryID == 0 || (categoryID > 0 && categories == categoryID)) {
                    Vector v = CityItemIndex.getInstance(indexID).getItems();
                    int stop = v.size();
                    for (int i = 0; i < stop; i++) {
                        if (searcher.cancelled) {
                            searcher.cancelled = false;
                            return;
                        }
                        // The limit is checked before the next item is examined, so up to 301 hits
                        // can collect. Once over the limit, the search stops with status 2 and no
                        // list.
                        if (resultList.size() > 300) {
                            searcher.progressDialog.cancel();
                            postStatus(2);
                            return;
                        }
                        CityItem item = (CityItem) v.elementAt(i);
                        // Plain substring match of the normalized name against the normalized query.
                        String target = SamaUtils.normalizeArabic(item.name);
                        if (target.indexOf(query) >= 0) {
                            resultList.addElement(item);
                        }
                    }
                }
            }
        } catch (IOException ramDied) {
            searcher.progressDialog.cancel();
            postStatus(2);
            return;
        } finally {
            // The stream is closed on every exit from the try, including the cancel and limit
            // returns.
            try {
                dis.close();
            } catch (IOException ignored) {
            }
        }
        searcher.progressDialog.cancel();
        // No hits posts status 3; otherwise the collected CityItems are handed to
        // CityDbResultsUpdater.
        if (resultList.size() == 0) {
            searcher.progressDialog.cancel();
            postStatus(3);
        } else {
            searcher.runOnUiThread(new CityDbResultsUpdater(this, resultList));
        }
    }

}
