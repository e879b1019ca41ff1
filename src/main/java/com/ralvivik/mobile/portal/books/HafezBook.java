/*
 * Shows a full-screen list of 495 numbered ghazal entries and opens the chosen one in
 * HafezGhazalContent, while the options menu opens HafezSearcher. The list is built once in
 * onCreate from MenuItem2 entries, and each row click passes a one-based chapter number in the
 * "position" extra.
 */
package com.ralvivik.mobile.portal.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.ListScreen;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;

public class HafezBook extends Portlet implements AdapterView.OnItemClickListener{

	private ListView listView;
	private Intent intent;
	private Vector ghazals;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.setMainHandler(new ListScreen());
		super.onCreate(savedInstanceState);
		super.setTitleText("\u063a\u0632\u0644\u064a\u0627\u062a \u062d\u0627\u0641\u0638");
		getWindow().addFlags(
		        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.setContentView(LayoutIds.hafezBook);
		this.listView = ((ListView) findViewById(ViewIds.hafezList));
		ghazals = new Vector();
		// Entry i gets id i and a label numbered i+1, so the 495 rows map to chapters 1 to 495.
		for(int i=0; i<495; i++) {
			String ghazalString = "  \u063a\u0632\u0644 \u0634\u0645\u0627\u0631\u0647 " + (i+1);
			MenuItem2 ghazal = new MenuItem2(i, ghazalString);
			ghazals.addElement(ghazal);
		}
		ArrayAdapter adapter = createListAdapter(this.ghazals, "", "", -1,  -1, -1, -1);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);


	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,1,0, "\u062c\u0633\u062a\u062c\u0648" );
		return super.onCreateOptionsMenu(menu);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One Intent is created on the first click and reused after that; each click overwrites
		// its "position" extra before starting the activity.
		if(intent==null) {
			intent = new Intent(this, HafezGhazalContent.class);
		}
		// List positions start at 0 but chapter files start at 1, so row 0 opens chapter 1.
		intent.putExtra("position", position+1);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is not checked, so any selected menu item opens the searcher; the only item
		// added has id 1.
		Intent i = new Intent(this, HafezSearcher.class);
		this.startActivity(i);
		return super.onOptionsItemSelected(item);
	}

}
