/*
 * Two-level browser for the city directory. onCreate asks MenuIndex for the subcategories of the
 * group id in the intent; if there are none, it lists that group's CityItem records from
 * CityItemIndex instead. A click either opens CityDBContentPage for a record, handed over through
 * ObjectRegistry, or opens another CityDBListPage for the chosen category with its id and title.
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
import com.ralvivik.mobile.portal.citydb.index.CityCategory;
import com.ralvivik.mobile.portal.citydb.index.CityItem;
import com.ralvivik.mobile.portal.citydb.index.CityItemIndex;
import com.ralvivik.mobile.portal.citydb.index.MenuIndex;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;
import utils.registry.ObjectRegistry;

public class CityDBListPage extends Portlet implements AdapterView.OnItemClickListener {

    /**
     * Entries of a leaf group; set only when the group has no subcategories.
     */
    private Vector records;
    /**
     * Subcategories of the current group. Its size decides both what onCreate lists and how
     * onItemClick reads a position.
     */
    private Vector categories;

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle icicle) {
        setViewHandler(new ListScreen());

        super.onCreate(icicle);

        setContentView(LayoutIds.listPage);
        ListView items = (ListView) findViewById(ViewIds.listView);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

        int groupId = extras.getInt("id");
        categories = MenuIndex.getInstance().getItemsByGroup(groupId);
        // A group with no subcategories is treated as a leaf. Because records is filled only here,
        // onItemClick must take the same branch.
        if (categories.size() == 0) {
            CityItemIndex rar = CityItemIndex.getInstance(groupId);
            records = rar.getItems();
            Vector itemList = new Vector();
            for (int i = 0; i < records.size(); i++) {
                // Item ids equal vector positions, so a clicked position indexes straight into
                // records or categories.
                MenuItem2 item = new MenuItem2(i, ((CityItem) records.elementAt(i)).name);
                itemList.addElement(item);
            }
            items.setAdapter(createAdapter(itemList, "", "", -1, -1, -1, -1));
        } else {
            Vector itemList = new Vector();
            for (int i = 0; i < categories.size(); i++) {
                MenuItem2 item = new MenuItem2(i, ((CityCategory) categories.elementAt(i)).title);
                itemList.addElement(item);
            }
            items.setAdapter(createAdapter(itemList, "", "", -1, -1, -1, -1));
        }
        items.setOnItemClickListener(this);

        // The title of the menu entry or category that opened this list.
        String title = extras.getString("title");
        setTitleText(title);
    }

    @Override
    public void onItemClick(AdapterView av, View view, int pos, long arg3) {
        // Same test as in onCreate, so pos indexes the vector that was actually listed.
        if (categories.size() == 0) {
            Intent sq = new Intent(CityDBListPage.this, CityDBContentPage.class);
            // The record is stored in the registry and only its int key travels in the intent;
            // CityDBContentPage reads it back under the same extra name.
            sq.putExtra("selectedInfo", ObjectRegistry.getInstance().store(records.elementAt(pos)));
            startActivity(sq);
        } else {
            CityCategory cc = (CityCategory) categories.elementAt(pos);
            Intent sq = new Intent(CityDBListPage.this, CityDBListPage.class);
            // The child list page reads this id back from the "id" extra and looks up its
            // subcategories in turn.
            sq.putExtra("id", cc.id);
            sq.putExtra("title", cc.title);
            startActivity(sq);
        }
    }

}
