/*
 * Lists city directory entries found by a search. The result Vector is fetched through LastTaken
 * using the int key from the "result" extra, and each CityItem is shown by name. A click opens
 * CityDBContentPage for that item, handing it on through ObjectRegistry.
 */
package com.ralvivik.mobile.portal.citydb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvivik.mobile.portal.handlers.ListScreen;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.citydb.index.CityItem;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;
import utils.registry.LastTaken;
import utils.registry.ObjectRegistry;

public class CityDbSearchResultPage extends Portlet implements AdapterView.OnItemClickListener {

    /**
     * The search hits, kept for click handling; filled once in onCreate.
     */
    private Vector results;

    private static final LastTaken lastTaken = new LastTaken();

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle icicle) {
        setViewHandler(new ListScreen());
        super.onCreate(icicle);
        setContentView(LayoutIds.listPage);
        setTitleText("نتايج جستجو");
        ListView items = (ListView) findViewById(ViewIds.listView);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
        int key = extras.getInt("result", -1);
        results = (Vector) lastTaken.take(key);

        Vector itemList = new Vector();
        // Item ids equal vector positions, so onItemClick can index results with pos directly.
        for (int i = 0; i < results.size(); i++) {
            MenuItem2 item = new MenuItem2(i, ((CityItem) results.elementAt(i)).name);
            itemList.addElement(item);
        }

        items.setAdapter(createAdapter(itemList, "", "", -1, -1, -1, -1));
        items.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView av, View view, int pos, long arg3) {
        Intent sq = new Intent(CityDbSearchResultPage.this, CityDBContentPage.class);
        // The detail page reads this key back from the "selectedInfo" extra.
        sq.putExtra("selectedInfo", (ObjectRegistry.getInstance()).store(results.elementAt(pos)));
        startActivity(sq);
    }

}
