/*
 * Activity listing the services of one menu category. It reads the category id from the launching
 * intent, loads that category's services into a list adapter and shows a service when its row is
 * tapped. With exactly one service, it opens that service at once and finishes.
 */
package com.ralvivik.mobile.portal.services;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.handlers.ListPageBuilder;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.utils.adapters.ServiceItemAdapter;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;

public class ServicesListPage extends Portlet implements AdapterView.OnItemClickListener {
	private int categoryId;

	private Vector items;
	private ServiceItemAdapter adapter;
	private ListView listView;
	private PortalDataStore dataStore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The page handler and BitmapLoader.assets are set before super.onCreate, so both are in
		// place during creation.
		super.setPageHandler(new ListPageBuilder());
		BitmapLoader.assets = getAssets();
		super.onCreate(savedInstanceState);
		
		// make the activity fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(LayoutIds.servicesListPage);
		dataStore = new PortalDataStore();
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		
		// The intent must carry extras; getInt returns 0 when "categoryId" is absent.
		categoryId = extra.getInt("categoryId");
		
		listView = (ListView) findViewById(ViewIds.servicesList);
		
		items = dataStore.loadServicesByPlace(categoryId);
		adapter = new ServiceItemAdapter(this, items);

		if(items != null && items.size() == 1){
			// Position 0 selects the only service; the view arguments are not needed.
			onItemClick(null, null, 0, 0);
			finish();
		}
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		setPageTitle(MenuEntry.labelFor(categoryId));
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {
		// position indexes items directly, because the adapter is built from the same vector.
		ContentItem service = (ContentItem) items.elementAt(position);
		service.show();
	}
}
