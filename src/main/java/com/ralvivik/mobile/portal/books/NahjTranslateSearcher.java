package com.ralvivik.mobile.portal.books;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import sama.framework.d.text.TextUtils;
import sama.framework.display.SamaUtils;
import sama.framework.text.TextMatcher;

/**
 * Translation search screen: runs the query over the Persian translation of every page of the four
 * sections on a background thread. Each hit is listed by a snippet of the translation, and opens
 * the page's translation with the snippet highlighted.
 */
public class NahjTranslateSearcher extends Portlet implements DialogInterface.OnClickListener,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** The file part of sections 0 to 3, as in NahjContentSearcher.getPagePath. */
	private static final int[] PARTS = { 1, 3, 4, 2 };
	/** Page counts of sections 0 to 3: 809 pages in all. */
	private static final int[] PAGES = { 241, 79, 480, 9 };

	Vector results = new Vector();
	private EditText searchBox;
	private Button searchButton;
	TextView statusText;
	String query;
	private volatile boolean stopped;
	/** Counts the searches started, so that a superseded search thread stops. */
	private volatile int generation;
	private int resultCount;
	ProgressDialog progressDialog;
	ListView resultList;
	ArrayAdapter resultAdapter;
	/** Index titles of sections 0 to 3. */
	private String[][] titles = new String[4][];

	/**
	 * Path of a page file: prefix 1 is the Arabic text and 2 the translation. Pages are zero-based
	 * and files one-based.
	 */
	private static String getPath(int prefix, int section, int page) {
		return "/assets/c/na/" + prefix + "-" + PARTS[section] + "-" + (page + 1) + ".c";
	}

	/**
	 * A book file's text without its first character.
	 */
	private static StringBuffer readText(InputStream in) throws IOException {
		AssetReader reader = new AssetReader(in);
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1];
		reader.read(buf);
		while (reader.read(buf) == 1) {
			sb.append(buf[0]);
		}
		reader.close();
		return sb;
	}

	/**
	 * Collects every occurrence of the query in the translations. The snippet is taken from the
	 * translation as it is, so that NahjTranslatePage finds it with indexOf. A missing page is
	 * passed over.
	 */
	void searchNahjBalagheh(String query) throws IOException {
		int gen = generation;
		progressDialog.setMax(809);
		int step = 0;
		for (int section = 0; section < PAGES.length; section++) {
			for (int page = 0; page < PAGES[section]; page++) {
				if (stopped || gen != generation) {
					return;
				}
				progressDialog.setProgress(step++);
				InputStream in = getClass().getResourceAsStream(getPath(2, section, page));
				if (in == null) {
					continue;
				}
				StringBuffer text = readText(in);
				for (int[] match = TextMatcher.find(text, text, query, -1); match[2] >= 0;
						match = TextMatcher.find(text, text, query, match[2] + query.length())) {
					if (stopped || gen != generation) {
						return;
					}
					int start = Math.max(0, match[0] - 10);
					NahjResult result = new NahjResult(this);
					result.title = text.substring(start, Math.min(text.length(), start + 30));
					result.section = section;
					result.index = page;
					results.add(result);
					resultCount++;
					runOnUiThread(new NahjResultCountUpdater(this, resultCount));
				}
			}
		}
	}

	/**
	 * Builds numbered entries from a '+'-separated index file, as NahjContentSearcher.loadLines.
	 */
	private String[] loadLines(String path) {
		Vector v = new Vector();
		try {
			StringBuffer text = readText(getClass().getResourceAsStream(path));
			int count = 0;
			StringBuffer entry = new StringBuffer();
			for (int i = 0; i < text.length(); i++) {
				if (text.charAt(i) == '+') {
					v.add("" + (++count) + "- " + entry);
					entry.setLength(0);
				} else {
					entry.append(text.charAt(i));
				}
			}
			if (entry.length() > 0) {
				v.add("" + (++count) + "- " + entry);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String[] lines = new String[v.size()];
		v.copyInto(lines);
		return lines;
	}

	/**
	 * Handles the progress dialog's cancel button: the search loop stops at its next check and
	 * the hits found so far are listed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		stopped = true;
		progressDialog.cancel();
		progressDialog.dismiss();
		runOnUiThread(new NahjResultsUpdater(this));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ViewIds.searchButton) {
			generation++;
			resultCount = 0;
			stopped = false;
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
				new Thread(new NahjSearchTask(this)).start();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setViewHandler(new ListScreen());
		super.onCreate(savedInstanceState);
		setTitleText("\u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u062a\u0631\u062c\u0645\u0647");
		setContentView(LayoutIds.nahjSearch);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			case 0:
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062c\u0633\u062a\u062c\u0648...");
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setCancelable(false);
				progressDialog.setButton("\u0627\u0646\u0635\u0631\u0627\u0641", this);
				dialog = progressDialog;
				break;
			case 1:
				dialog = new MessageDialog(this);
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setTitle("\u062a\u0648\u062c\u0647");
				dialog.setMessage("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
				dialog.setButton("\u062a\u0627\u064a\u064a\u062f", new NahjCancelListener(this));
				break;
			case 2:
				dialog = new MessageDialog(this);
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setMessage("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.");
				dialog.setButton("\u062a\u0627\u064a\u064a\u062f", new NahjDismissListener(this));
				break;
		}
		return dialog;
	}

	/**
	 * Opens the hit's page in NahjTranslatePage, highlighted, with its Arabic text one menu away.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		NahjResult result = (NahjResult) results.get(pos);
		Intent it = new Intent(this, NahjTranslatePage.class);
		it.putExtra("title", titles[result.section][result.index]);
		it.putExtra("isSearch", true);
		it.putExtra("coloredText", result.title);
		try {
			// Angle brackets of the Arabic text are shown as guillemets, as in
			// NahjContentSearcher.loadPageText; the translation is kept as it is.
			StringBuffer content = readText(getClass().getResourceAsStream(getPath(1, result.section, result.index)));
			TextUtils.replaceAll(content, ">", "\u00ab");
			TextUtils.replaceAll(content, "<", "\u00bb");
			it.putExtra("content", content.toString());
			it.putExtra("translate", readText(getClass().getResourceAsStream(getPath(2, result.section, result.index))).toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivity(it);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		for (int section = 0; section < PARTS.length; section++) {
			titles[section] = loadLines("/assets/c/na/" + PARTS[section] + ".i");
		}
		searchBox = (EditText) findViewById(ViewIds.searchText);
		searchButton = (Button) findViewById(ViewIds.searchButton);
		resultList = (ListView) findViewById(ViewIds.resultList);
		statusText = (TextView) findViewById(ViewIds.statusText);
		resultList.setOnItemClickListener(this);
		searchButton.setOnClickListener(this);
	}
}
