/*
 * Entry menu of the city directory with two fixed rows: the first opens CityDBListPage at the
 * top-level group, and the second opens CityDBSearchPage.
 */
package com.ralvivik.mobile.portal.citydb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;

/**
 * A plain Activity, unlike the Portlet screens of the directory, so it sets no view handler or
 * title text.
 */
public class CityDBMenuPage extends Activity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(LayoutIds.listPage);
        ListView list = (ListView) findViewById(ViewIds.listView);
        // Row order matters, because onItemClick switches on the position: 0 browses and 1
        // searches.
        String[] itemArray = new String[]{"مشاهده بانک اطلاعاتي", "جستجو ..."};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, itemArray);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView av, View view, int pos, long arg3) {
        // Any other position falls through the switch and does nothing.
        switch (pos) {
            case 0: {
                Intent sq = new Intent(CityDBMenuPage.this, CityDBListPage.class);
                // -1 opens the top-level category list, under this entry's title.
                sq.putExtra("id", -1);
                sq.putExtra("title", av.getItemAtPosition(pos).toString());
                startActivity(sq);
                break;
            }
            case 1:
                // The search page is started without extras.
                Intent sq = new Intent(CityDBMenuPage.this, CityDBSearchPage.class);
                startActivity(sq);
                break;

        }
    }

}
