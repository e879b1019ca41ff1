/*
 * Shows a menu of three fixed entries and routes each click by list position. Position 0 opens
 * AvailableListServicesPage; positions 1 and 2 open NewOrUpdatedServicesPage with a "select" extra
 * of 1 or 2, which its startLoad turns into the loader's true or false mode, but only when
 * UpdateGuard.canUpdate() returns true.
 */
package com.ralvivik.mobile.portal.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.ListPageBuilder;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;

public class UpdateMenuPage extends Portlet implements AdapterView.OnItemClickListener {

	private ListView listView;
	private ArrayAdapter adapter;
	/**
	 * Public so NewOrUpdatedServicesPage can reuse it as its own page title.
	 */
	public static String title = "\u0628\u0647 \u0631\u0648\u0632\u0631\u0633\u0627\u0646\u064a";

	@Override
	protected void onCreate(Bundle state) {
		setPageHandler(new ListPageBuilder());
		super.onCreate(state);
		setPageTitle(title);

		setContentView(LayoutIds.list_page);
		listView = (ListView) findViewById(ViewIds.list);
		// Entries are matched by position in onItemClick, not by their MenuItem2 ids, so
		// reordering them changes where each one leads.
		Vector items = new Vector();
		items.addElement(new MenuItem2(0, "\u0644\u064a\u0633\u062a \u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u064a \u0645\u0648\u062c\u0648\u062f"));
		items.addElement(new MenuItem2(1, "\u0628\u0647 \u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u064a \u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u064a \u0646\u0635\u0628 \u0634\u062f\u0647"));
		items.addElement(new MenuItem2(2, "\u062f\u0631\u064a\u0627\u0641\u062a \u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u064a \u062c\u062f\u064a\u062f"));
		adapter = createAdapter(items, "", "", -1, -1, -1, -1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent;
		switch (position) {
		case 0:
			intent = new Intent(this, AvailableListServicesPage.class);
			startActivity(intent);
			break;
		case 1:
			// When canUpdate returns false the click is ignored and no page opens.
			if (guard.UpdateGuard.canUpdate()) {
				intent = new Intent(this, NewOrUpdatedServicesPage.class);
				intent.putExtra("select", 1);
				startActivity(intent);
			}
			break;
		case 2:
			if (guard.UpdateGuard.canUpdate()) {
				intent = new Intent(this, NewOrUpdatedServicesPage.class);
				intent.putExtra("select", 2);
				startActivity(intent);
			}
			break;
		}
	}
}
