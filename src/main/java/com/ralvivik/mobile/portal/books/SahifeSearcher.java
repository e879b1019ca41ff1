package com.ralvivik.mobile.portal.books;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.ListScreen;
import com.ralvivik.mobile.portal.utils.AssetReader;
import com.ralvivik.mobile.portal.utils.MessageDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;

/**
 * Sahife search screen: runs the query over the prayers /assets/c/sa/1.c, 2.c, ... (the Nahj text
 * format: a first character that is dropped, then the text) on a background thread, as whole words
 * when the check box is ticked and as any part of a word otherwise, and lists each hit with a
 * short snippet.
 */
public class SahifeSearcher extends Portlet implements View.OnClickListener {

	Vector results = new Vector();
	private EditText searchBox;
	private Button searchButton;
	CheckBox exactMatchBox;
	/** The mode of the last search: true for whole words. */
	boolean exactMatch;
	TextView statusText;
	String query;
	private int resultCount;
	ProgressDialog progressDialog;
	ListView resultList;
	ArrayAdapter resultAdapter;

	final void searchExact(String query) {
		search(query, true);
	}

	final void searchPartial(String query) {
		search(query, false);
	}

	/**
	 * Reads the prayers in order until a number has no file. The snippet starts up to 10
	 * characters before the hit and is at most 30 long.
	 */
	private void search(String query, boolean fullWord) {
		for (int index = 1; ; index++) {
			InputStream in = getClass().getResourceAsStream("/assets/c/sa/" + index + ".c");
			if (in == null) {
				break;
			}
			String text = readText(in);
			int[] hit = SamaUtils.findWordMatch(text, 0, query, fullWord);
			while (hit[0] >= 0) {
				int start = Math.max(0, hit[0] - 10);
				SahifeResult result = new SahifeResult(this);
				result.index = index;
				result.text = text.substring(start, Math.min(text.length(), start + 30));
				results.add(result);
				resultCount++;
				runOnUiThread(new SahifeResultCountUpdater(this, resultCount));
				hit = SamaUtils.findWordMatch(text, hit[0] + hit[1], query, fullWord);
			}
		}
	}

	private static String readText(InputStream in) {
		StringBuffer sb = new StringBuffer();
		AssetReader reader = new AssetReader(in);
		char[] buf = new char[1];
		try {
			reader.read(buf);
			while (reader.read(buf) == 1) {
				sb.append(buf[0]);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.searchButton) {
			resultCount = 0;
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("");
			if (resultAdapter != null) {
				results.clear();
				resultAdapter.clear();
				resultList.setAdapter(resultAdapter);
			}
			query = SamaUtils.normalizeArabic(searchBox.getText().toString());
			// A query with fewer than 2 characters shows dialog 1 and does not start a search.
			if (query.length() < 2) {
				showDialog(1);
			} else {
				showDialog(0);
				new Thread(new SahifeSearchTask(this)).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setViewHandler(new ListScreen());
		super.onCreate(savedInstanceState);
		setTitleText("\u062c\u0633\u062a\u062c\u0648...");
		setContentView(LayoutIds.sahifeSearch);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case 0:
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062c\u0633\u062a\u062c\u0648...");
				progressDialog.setCancelable(false);
				dialog = progressDialog;
				break;
			case 1:
				dialog = new MessageDialog(this);
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setTitle("\u062a\u0648\u062c\u0647");
				dialog.setMessage("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
				dialog.setButton("\u062a\u0627\u064a\u064a\u062f", new EmptyQueryListener(this));
				break;
			case 2:
				dialog = new MessageDialog(this);
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setMessage("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.");
				dialog.setButton("\u062a\u0627\u064a\u064a\u062f", new NoResultListener(this));
				break;
		}
		return dialog;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		searchBox = (EditText) findViewById(ViewIds.searchText);
		searchButton = (Button) findViewById(ViewIds.searchButton);
		exactMatchBox = (CheckBox) findViewById(ViewIds.exactMatchBox);
		resultList = (ListView) findViewById(ViewIds.resultList);
		statusText = (TextView) findViewById(ViewIds.statusText);
		searchButton.setOnClickListener(this);
	}
}
