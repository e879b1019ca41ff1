/*
 * Lists the services saved in PortalDataStore and deletes one after the user confirms.
 * loadServices fills the list view from getServiceList and keeps getServiceIds in serviceList, so
 * row i and serviceList entry i must describe the same service. A click stores the row in
 * selectedIndex and opens a two-button dialog; DeleteClickListener later reads selectedIndex and
 * serviceList from this page, deletes that id and calls loadServices again.
 */
package com.ralvivik.mobile.portal.update;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.PortalDataStore;
import com.ralvivik.mobile.portal.handlers.ListScreen;

import java.util.LinkedList;
import java.util.Vector;

import sama.framework.app.Portlet;

public class AvailableListServicesPage extends Portlet implements AdapterView.OnItemClickListener {

	private ListView listView;
	private Vector services;
	PortalDataStore serviceStore;

	private ArrayAdapter adapter;

	private int color = Color.BLACK;

	private AlertDialog.Builder dialogBuilder;

	int selectedIndex = 0;

	LinkedList serviceList = new LinkedList();

	/**
	 * Builds a new PortalDataStore on every call and replaces adapter and serviceList, so each
	 * call re-reads both lists from the store.
	 */
	final void loadServices() {
		setPageTitle("\u0633\u0631\u0648\u064a\u0633 \u0647\u0627\u06cc \u0646\u0635\u0628 \u0634\u062f\u0647");
		serviceStore = new PortalDataStore();
		listView = (ListView) findViewById(ViewIds.list);
		services = serviceStore.getServiceList();
		adapter = createAdapter(services, "", "", -1, -1, -1, -1);
		serviceList = serviceStore.getServiceIds();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle state) {
		setPageHandler(new ListScreen());
		super.onCreate(state);
		setContentView(LayoutIds.list_page);
		// loadServices looks up the list view, so it must follow setContentView.
		loadServices();
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		selectedIndex = position;
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("\u0622\u064a\u0627 \u0628\u0631\u0627\u06cc \u062d\u0630\u0641 \u0633\u0631\u0648\u06cc\u0633 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u062f\u0647 \u0627\u0637\u0645\u064a\u0646\u0627\u0646 \u062f\u0627\u0631\u064a\u062f\u061f\u200c");
		dialogBuilder.setPositiveButton("\u062a\u0627\u064a\u064a\u062f",
				new DeleteClickListener(this));
		dialogBuilder.setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641",
				new DismissClickListener(this));
		dialogBuilder.show();

		// Runs as soon as the dialog is shown, before the user answers; selectedIndex keeps the
		// clicked row.
		loadServices();
	}

}
