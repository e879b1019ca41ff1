/*
 * Searches all 495 ghazal resources for a normalized query and lists a short snippet for each hit.
 * A button click increments generation, clears old results, and then shows either a
 * too-short-query dialog or the progress dialog and starts a SearchTask thread. search loads each
 * chapter through loadChapter, strips diacritics, finds hits with TextMatcher, appends
 * SearchResult entries to results, and posts count updates through runOnUiThread. The volatile
 * cancelled, stopped and generation fields are polled inside its loops, so a cancel or a newer
 * search ends a running one. Clicking a result opens HafezGhazalContent at that chapter.
 */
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
import sama.framework.display.BinaryReader;
import com.ralvivik.mobile.portal.utils.MessageDialog;
import sama.framework.display.SamaUtils;
import sama.framework.text.TextMatcher;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import sama.framework.app.Portlet;

public class HafezSearcher extends Portlet implements
		DialogInterface.OnClickListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Button searchButton;
	private EditText searchInput;
	/**
	 * SearchResult entries are appended in the order found, and onItemClick looks them up by row
	 * position.
	 */
	Vector results = new Vector();
	ListView resultList;
	String query;
	ArrayAdapter resultAdapter;
	ProgressDialog progressDialog;
	private volatile boolean cancelled ;
	private volatile boolean stopped = false;
	/** Counts the searches started, so that a superseded search thread stops. */
	private volatile int generation;
	TextView statusText;

	/**
	 * The text of all records is returned, joined in order. When the file
	 * has no records, the result is null.
	 */
	private StringBuffer loadChapter(int chapId) {
		// sb stays null until the first record is read, so a file with zero records returns null.
		StringBuffer sb = null;
		InputStream inputStream = null;
		try {
			inputStream = getClass().getResourceAsStream(
					"/assets/c/ha/" + chapId + ".c");
			DataInputStream dataInput = new DataInputStream(inputStream);

			// The layout matches HafezGhazalContent: a little-endian count, then for each record a
			// skipped byte, a skipped int and a kept string.
			int vnum = BinaryReader.readIntLE(dataInput);

			for (int z = 0; z < vnum; z++) {

				dataInput.readByte();
				BinaryReader.readIntLE(dataInput);
				if (sb == null) {
					sb = new StringBuffer();
				}
				sb.append(BinaryReader.readString(dataInput));

			}
		} catch (Exception e) {
			sb.append("null");
		} finally {
			// The stream is closed in every case, and errors from close are ignored.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
		}
		return sb;

	}

	protected final void search(String queryText) {
		// The generation is captured at entry; a later click changes the field, and this search
		// returns at its next check.
		int gen = generation;
		int chapterCount = 495;
		// The maximum is the chapter count, and progress is set to the number of chapters already
		// passed (0 to 494) before each one is scanned.
		progressDialog.setMax(chapterCount);
		int b = 0;
		for (int chapterNum = 1; chapterNum <= chapterCount; chapterNum++) {

			progressDialog.setProgress(b++);
			// The stop condition is checked per chapter, per character and per match, so a cancel
			// takes effect quickly.
			if (cancelled || stopped || gen != generation) {
				break;
			}
			for (int vNum = 0; vNum <= 0; vNum++) {

				StringBuffer noTashkeel = new StringBuffer();
				StringBuffer col = new StringBuffer();
				StringBuffer finalaChapter;
				try {
					// A null result from loadChapter makes length() below throw; that catch leaves
					// s at 0, col stays empty, and the chapter is skipped.
					finalaChapter = loadChapter(chapterNum);
				} catch (Exception e) {
					finalaChapter = new StringBuffer();
				}
				int y = 0;
				int s = 0;
				try {
					s = finalaChapter.length();
				} catch (Exception e) {
					System.out.println("error  in chapterNum : " + chapterNum);
				}
				for (int z = 0; z < s; z++) {

					if (cancelled || stopped || gen != generation) {

						return;

					}
					char c = finalaChapter.charAt(z);
					// col keeps every character and noTashkeel only the unmarked ones, so their
					// lengths differ when marks are present; both go to TextMatcher.
					col.append(c);
					// strip Arabic diacritics so the query matches plain text
					if ((c != '\u064e') && (c != '\u064f') && (c != '\u0650') && (c != '\u0651')
							&& (c != '\u0652') && (c != '\u064d') && (c != '\u064c')
							&& (c != '\u064d') && (c != '\u064b')) {
						noTashkeel.append(c);
					}
				}

				if (col.length() == 0) {
					continue;
				}
				// A negative match[2] means no hit; each later call resumes from y, the end of the
				// previous hit.
				int[] match = TextMatcher
						.find(noTashkeel, col, queryText, -1);

				while (match[2] >= 0) {
					if (cancelled || stopped || gen != generation) {
						return;
					}
					y = match[2] + queryText.length();
					// The snippet starts up to 10 characters before the hit and holds at most 30,
					// clipped at both ends of the text; a hit at 4 takes characters 0 to 29.
					int start = Math.max(0, match[2] - 10);
					StringBuffer buffer = new StringBuffer();
					for (int k = 0; k < 30 && start + k<noTashkeel.length(); k++) {
						buffer.append( noTashkeel.charAt(start + k) );
					}
					SearchResult result = new SearchResult(HafezSearcher.this);
					result.text = buffer.toString();
					// index is the one-based chapter number, which HafezGhazalContent reads as its
					// "position" extra.
					result.index = chapterNum ;
					results.add(result);
					resultCount++;
					// The current count is passed as an int value, so the UI update shows the
					// count at the moment it was posted.
					runOnUiThread(new ResultCountUpdater(this, resultCount));
					match = TextMatcher.find(noTashkeel, col, queryText,
							y);

				}

			}

		}
	}

	private int resultCount = 0;

	@Override
	protected void onCreate(Bundle icicle) {
		super.setMainHandler(new ListScreen());
		super.onCreate(icicle);
		super.setTitleText("\u062c\u0633\u062a\u062c\u0648...");

		super.setContentView(LayoutIds.hafezSearcher);
	}

	/**
	 * Id 0 is the search progress dialog, 1 the too-short-query notice, and 2 the no-results
	 * notice; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case 0:
			// The dialog cannot be dismissed with back, and its only button routes to
			// onClick(DialogInterface, int).
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062c\u0633\u062a\u062c\u0648...");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.setButton("\u0627\u0646\u0635\u0631\u0627\u0641", this);

			return progressDialog;
		case 1:
			AlertDialog tooShortQryDialog= new MessageDialog(this);
			tooShortQryDialog.setIcon(android.R.drawable.ic_dialog_alert);
			tooShortQryDialog.setTitle("\u062a\u0648\u062c\u0647");
			tooShortQryDialog
					.setMessage("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.");
			tooShortQryDialog.setButton("\u062a\u0627\u064a\u064a\u062f", new EmptyQueryListener(this));
			return tooShortQryDialog;
		case 2:
			AlertDialog noResultFoundDialog = new MessageDialog(this);
			noResultFoundDialog.setIcon(android.R.drawable.ic_dialog_alert);
			noResultFoundDialog.setMessage("\u0645\u0648\u0631\u062f\u064a \u067e\u064a\u062f\u0627 \u0646\u0634\u062f.");
			noResultFoundDialog.setButton("\u062a\u0627\u064a\u064a\u062f", new NoResultListener(this));
			return noResultFoundDialog;

		}
		return null;
	}

	/**
	 * Setting stopped makes the search loops return at their next check; then the dialog closes
	 * and the status text is hidden.
	 */
	public void onClick(DialogInterface dialog, int which) {
		stopped = true;

		progressDialog.cancel();
		progressDialog.dismiss();

		statusText.setVisibility(View.GONE);
		runOnUiThread(new DismissProgressTask(this));

	}

	public void onClick(View v) {
		if (v.getId() == ViewIds.searchButton) {
			// Incrementing generation before a thread starts makes any earlier search thread see a
			// mismatch and return.
			generation++;
			resultCount = 0;
			// A new search is not ended by the previous one's cancel.
			stopped = false;
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(""); 
			if(null !=resultAdapter) {
				this.results.clear();
				resultAdapter.clear();
				resultList.setAdapter(resultAdapter);
			}
			query = searchInput.getText().toString();
			// The length check uses the normalized text; below 2 characters, dialog 1 is shown and
			// no thread starts.
			query = SamaUtils.normalizeArabic(query);

			if (query.length() < 2) {
				showDialog(1);
			} else {
				showDialog(0);
				new Thread(new SearchTask(this)).start();
			}
		}
	}

	/**
	 * Views are looked up here, after onCreate has set the layout, and the listeners are attached
	 * before super.onPostCreate runs.
	 */
	protected void onPostCreate(Bundle savedInstanceState) {
		this.searchInput = ((EditText) findViewById(ViewIds.searchInput));
		this.searchButton = ((Button) findViewById(ViewIds.searchButton));
		this.resultList = ((ListView) findViewById(ViewIds.resultList));
		statusText = (TextView) findViewById(ViewIds.statusText);
		resultList.setOnItemClickListener(this);
		searchButton.setOnClickListener(this);
		super.onPostCreate(savedInstanceState);

	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(HafezSearcher.this,
				HafezGhazalContent.class);
		// position indexes results directly, so results must stay in the same order as the adapter's
		// rows.
		intent.putExtra("coloredText", ((SearchResult) results.get(position)).text);
		// This "position" is the stored one-based chapter, not the row in this list.
		intent.putExtra("position", ((SearchResult) results.get(position)).index);
		startActivity(intent);
	}

}
