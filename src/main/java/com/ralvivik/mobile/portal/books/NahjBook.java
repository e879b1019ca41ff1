/*
 * Shows a five-entry menu: the first four entries open NahjIndexPage with the entry's label and
 * index, and the fifth opens a context menu that starts either a content searcher or a translation
 * searcher. The list is registered for context menus, so openContextMenu works on a clicked row,
 * and a long press on any row also shows the same two search items handled in
 * onContextItemSelected.
 */
package com.ralvivik.mobile.portal.books;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.ListScreen;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;

public class NahjBook extends Portlet implements AdapterView.OnItemClickListener{

	private ListView listView;
	private ArrayAdapter adapter;
	private Vector items;
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setMainHandler(new ListScreen());
		super.onCreate(savedInstanceState);
		super.setTitleText("\u0646\u0647\u062c \u0627\u0644\u0628\u0644\u0627\u063a\u0647");
		// This instance is kept so onItemClick can open the context menu through it.
		this.activity = this;
		super.setContentView(LayoutIds.nahjBook);
		listView = ((ListView) findViewById(ViewIds.nahjList));
		registerForContextMenu(listView);
		// Order matters: onItemClick treats position 4 as the search entry and passes positions 0
		// to 3 on as the index.
		String[] menu = {"\u062e\u0637\u0628\u0647 \u0647\u0627","\u0646\u0627\u0645\u0647 \u0647\u0627","\u062d\u06a9\u0645\u062a \u0647\u0627","\u06a9\u0644\u0645\u0627\u062a \u063a\u0631\u064a\u0628","\u062c\u0633\u062a\u062c\u0648"};
		items = new Vector();
		for(int i=0 ; i< menu.length; i++){
			// Each item's id equals its position in the array.
			MenuItem2 menuItem2 =  new  MenuItem2 (i, menu [i]);
			items.addElement(menuItem2);
		}
		
		adapter = createListAdapter(this.items, "", "", -1,  -1, -1, -1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("\u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u064a\u062f");
		menu.add(0,1,0, "\u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u0645\u062a\u0646");
		menu.add(0,2,0, "\u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u062a\u0631\u062c\u0645\u0647");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item 1 sends isContent true to NahjContentSearcher, while item 2 starts
		// NahjTranslateSearcher with no extras.
		switch (item.getItemId()) { 
		case 1:
			Intent intent = new Intent(this, NahjContentSearcher.class);
			intent.putExtra("isContent", true);
			this.startActivity(intent);
			break;
		case 2:
			this.startActivity(new Intent(this, NahjTranslateSearcher.class));

			break;
		}
		return super.onContextItemSelected(item);
	}
	
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		if(pos == 4){
			activity.openContextMenu(view);
		}
		else{
			Intent intent = new Intent(this, NahjIndexPage.class);
			// The title extra is the element's toString() result, and index is the row position,
			// from 0 to 3.
			String title = items.elementAt(pos).toString();
			intent.putExtra("title", title);
			intent.putExtra("index" , pos);
			startActivity(intent);
		}
	}
}
