/*
 * Searches the Arabic text of a four-section book for a typed query and lists where it occurs. A
 * button click increments generation, normalizes and checks the query, shows the progress dialog
 * and starts a background thread. search then walks every page file and strips diacritics. It adds
 * NahjSearchResult snippets to the shared results Vector and posts count updates to the UI thread,
 * and every loop re-checks the stop flags. Tapping a result reloads that page's text and
 * translation and opens NahjContentPage. Section s maps to file number 1, 3, 4, 2 for s = 0 to 3
 * in page paths and title lists alike, and these mappings must stay aligned.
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

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.handlers.ListScreen;
import com.ralvivik.mobile.portal.utils.AssetReader;
import com.ralvivik.mobile.portal.utils.MessageDialog;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;
import sama.framework.text.TextMatcher;

public class NahjContentSearcher extends Portlet implements DialogInterface.OnClickListener , View.OnClickListener , AdapterView.OnItemClickListener {
    /**
     * The search thread appends to this Vector while the UI thread clears it and reads it by list
     * position; Vector's methods are synchronized.
     */
    Vector results = new Vector();
    private EditText searchBox;
    private Button searchButton;

    TextView statusView;
    String query;
    /**
     * Set by the progress dialog's cancel button; volatile so the search thread sees it at its
     * next check.
     */
    volatile boolean stopped = false;

    volatile boolean cancelled;
    /** Counts the searches started, so that a superseded search thread stops. */
    volatile int generation;
    /**
     * Matches in the current search; reset on each search click and incremented by search as
     * matches are found.
     */
    int resultCount = 0;

    /**
     * search calls setMax and setProgress on this field, and onCreateDialog(0) replaces it with
     * its own dialog the first time dialog 0 is shown.
     */
    ProgressDialog progressDialog;

    ListView resultList;
    ArrayAdapter resultAdapter;

    /**
     * Holds the array from the most recent loadLines call; each call overwrites it.
     */
    private String[] lines;

    /**
     * Title lists read from files 1.i to 4.i by number; onItemClick picks one through the
     * section-to-part mapping.
     */
    private String[] section1Lines;
    private String[] section2Lines;
    private String[] section3Lines;
    private String[] section4Lines;

    // Walks through every page of all four sections and collects the places where the query occurs.
    static void search(NahjContentSearcher searcher, String query) throws IOException {
        searcher.cancelled = false;
        searcher.stopped = false;
        // Snapshot of generation; a later search click increments the field, so gen stops matching
        // and this walk quits at its next check.
        int gen = searcher.generation;
        int step = 0;
        // 809 is the page total, 241 + 79 + 480 + 9 from the section ends below, so the last page
        // is reported as progress 808 and the walk returns through the last-page branch before the
        // while bound is reached.
        searcher.progressDialog.setMax(809);
        int section = 0;
        int page = 0;
        while (step <= 809) {
            searcher.progressDialog.setProgress(step);
            step++;
            InputStream resource = searcher.getClass().getResourceAsStream(getPagePath(section, page));
            DataInputStream stream = new DataInputStream(resource);
            // On stop or a newer search the loop breaks without calling onSearchFinished; for
            // stopped, the cancel button handler calls it itself.
            if (searcher.cancelled || searcher.stopped || gen != searcher.generation) {
                if (resource != null) {
                    stream.close();
                }
                break;
            }
            if (resource != null) {
                StringBuffer plainText = new StringBuffer();
                StringBuffer fullText = new StringBuffer();
                // Only plainText, which has the diacritics stripped, is matched against the query.
                // fullText keeps the original characters, and both are passed to
                // TextMatcher.find.
                StringBuffer pageText = searcher.loadPageText(page, section);
                int length = pageText.length();
                for (int pos = 0; pos < length; pos++) {
                    if (searcher.cancelled || searcher.stopped || gen != searcher.generation) {
                        resource.close();
                        return;
                    }
                    char ch = pageText.charAt(pos);
                    fullText.append(ch);
                    // the plain text leaves out the Arabic diacritics
                    if (ch != '\u064e' && ch != '\u064f' && ch != '\u0650' && ch != '\u064b'
                            && ch != '\u064c' && ch != '\u064d' && ch != '\u0651'
                            && ch != '\u0652') {
                        plainText.append(ch);
                    }
                }
                // A page with no text is skipped without any call to TextMatcher.find.
                if (fullText.length() != 0) {
                    int from;
                    // element 2 of a match is its offset in the plain text, negative when nothing more is found
                    for (int[] match = TextMatcher.find(plainText, fullText, query, -1); match[2] >= 0;
                            match = TextMatcher.find(plainText, fullText, query, from)) {
                        if (searcher.cancelled || searcher.stopped || gen != searcher.generation) {
                            resource.close();
                            return;
                        }
                        // from is the offset right after this match and is passed to the next
                        // find; a two-character query matched at 12 gives 14.
                        from = match[2] + query.length();
                        // The snippet takes up to 10 characters before the match and 30 in all,
                        // clipped at both ends of the plain text: a match at 4 gives characters 0
                        // to 29, one at 50 gives 40 to 69.
                        int start = Math.max(0, match[2] - 10);
                        StringBuffer snippet = new StringBuffer();
                        for (int n = 0; n < 30 && start + n < plainText.length(); n++) {
                            snippet.append(plainText.charAt(start + n));
                        }
                        NahjSearchResult result = new NahjSearchResult(searcher);
                        result.section = section;
                        result.page = page;
                        result.text = snippet.toString();
                        searcher.results.add(result);
                        searcher.resultCount++;
                        int count = searcher.resultCount;
                        // View updates go through runOnUiThread, and the runnable receives the
                        // count value at the moment it is constructed.
                        searcher.runOnUiThread(new ResultCountUpdater(searcher, count));
                    }
                }
                resource.close();
            }
            // A missing page is passed over like a read one, so the walk still reaches the last
            // page and closes the progress dialog.
            // These are the last zero-based page indexes of sections 0, 1 and 2. At each one
            // the search moves to page 0 of the next section.
            if (section == 0 && page == 240) {
                section = 1;
                page = 0;
            } else if (section == 1 && page == 78) {
                section = 2;
                page = 0;
            } else if (section == 2 && page == 479) {
                section = 3;
                page = 0;
            } else if (section == 3 && page == 8) {
                // Page 8 of section 3 is the only normal exit, and it posts FinishRunnable through
                // onSearchFinished.
                searcher.onSearchFinished();
                return;
            } else {
                page++;
            }
        }
    }

    /**
     * Parses a '+'-separated title file into numbered strings after discarding the first character
     * read: "ab+cd" yields "1- ab" and "2- cd". Text after the last '+' becomes a final entry, a
     * trailing '+' adds none, and two adjacent '+' give an entry with empty text. On any exception
     * the entries parsed so far are kept.
     */
    private String[] loadLines(String section1File) {
        Vector v = new Vector();
        AssetReader reader = new AssetReader(getClass().getResourceAsStream(section1File));

        char[] buf = new char[1];
        StringBuffer sBuf = new StringBuffer();
        try {
            reader.read(buf);
            int count = 0;
            while (reader.read(buf) == 1) {
                if (buf[0] == '+') {
                    v.add("" + (count + 1) + "- " + sBuf.toString());
                    count++;
                    sBuf.setLength(0);
                } else {
                    sBuf.append(buf[0]);
                }
            }

            if (sBuf.length() > 0) {
                v.add("" + (++count) + "- " + sBuf.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        lines = new String[v.size()];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = (String) v.elementAt(i);
        }

        return lines;
    }

    /**
     * Builds the original-text page path: section s maps to part 1, 3, 4, 2 for s = 0 to 3 and
     * page is zero-based, so section 2 page 0 gives /assets/c/na/1-4-1.c; any other section gives
     * part 0.
     */
    static String getPagePath(int sectionIdx, int page) {
        int partIndex = 0;
        switch (sectionIdx) {
            case 0:
                partIndex = 1;
                break;
            case 1:
                partIndex = 3;
                break;
            case 2:
                partIndex = 4;
                break;
            case 3:
                partIndex = 2;
                break;
        }

        return "/assets/c/na/" +
                "1-" + partIndex + "-" + (page + 1) + ".c";
    }

    /**
     * Reads the whole page one character at a time after skipping its first character, keeping
     * what was read if an IOException occurs. search and NahjContentPage both receive this
     * replaced text, so snippet offsets refer to it.
     */
    final StringBuffer loadPageText(int pageIndex, int sectionIndex) {
        String path = getPagePath(sectionIndex, pageIndex);
        StringBuffer sBuf = new StringBuffer();

        AssetReader reader = new AssetReader(getClass().getResourceAsStream(path));

        char[] buf = new char[1];
        try {
            reader.read(buf);
            while (reader.read(buf) == 1) {
                sBuf.append(buf[0]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        TextUtils.replaceAll(sBuf, ">", "«");
        TextUtils.replaceAll(sBuf, "<", "»");
        String s = sBuf.toString();
        return new StringBuffer(s);
    }

    /**
     * Uses the same part mapping as getPagePath but with prefix 2-, so section 0 page 5 gives
     * /assets/c/na/2-1-6.c; no bracket replacement is applied here.
     */
    private StringBuffer loadTranslation(int pageIndex, int sectionIndex) {
        int partIndex = 0;

        switch (sectionIndex) {
            case 0:
                partIndex = 1;
                break;
            case 1:
                partIndex = 3;
                break;
            case 2:
                partIndex = 4;
                break;
            case 3:
                partIndex = 2;
                break;
        }

        String path = "/assets/c/na/" +
                "2-" + partIndex + "-" + (pageIndex + 1) + ".c";
        StringBuffer sb = new StringBuffer();

        AssetReader reader = new AssetReader(getClass().getResourceAsStream(path));
        char[] buf = new char[1];
        try {
            reader.read(buf);
            while (reader.read(buf) == 1) {
                sb.append(buf[0]);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String s = sb.toString();
        return new StringBuffer(s);

    }

    /**
     * Posts FinishRunnable through runOnUiThread, so it can be called from the search thread as
     * well as the UI thread.
     */
    final void onSearchFinished() {
        runOnUiThread(new FinishRunnable(this));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Setting stopped makes the search thread exit at its next check without finishing by
        // itself, so onSearchFinished is called here instead.
        stopped = true;
        progressDialog.cancel();
        progressDialog.dismiss();
        onSearchFinished();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.searchButton) {
            // Incrementing generation makes any search still running from an earlier click stop.
            generation++;
            resultCount = 0;
            statusView.setVisibility(View.VISIBLE);
            statusView.setText("");

            // The results Vector is cleared only together with an existing adapter.
            if (resultAdapter != null) {
                results.clear();
                resultAdapter.clear();
                resultList.setAdapter(resultAdapter);
            }

            query = searchBox.getText().toString();
            // Normalization comes before the length check, so the two-character minimum applies to
            // the normalized query.
            query = SamaUtils.normalizeArabic(query);

            if (query.length() < 2) {
                showDialog(1);
            } else {
                // showDialog(0) runs before the thread starts because onCreateDialog(0) assigns
                // the progressDialog that search uses.
                showDialog(0);
                new Thread(new SearchThread(this)).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setViewHandler(new ListScreen());
        super.onCreate(savedInstanceState);
        setTitleText("جستجو...");
        setContentView(LayoutIds.nahjSearch);
    }

    /**
     * Builds dialogs by id. Id 0 is the non-cancelable progress dialog, closed only through its
     * button, which onClick(DialogInterface) handles. Id 1 is the too-short-query notice and id 2
     * the no-results notice; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;

        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("در حال جستجو...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setButton("انصراف", this);
                dialog = progressDialog;
                break;

            case 1:
                dialog = new MessageDialog(this);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setTitle("توجه");
                dialog.setMessage("عنوان مورد جستجو بايد بيشتر از يك حرف باشد.");
                dialog.setButton("تاييد", new EmptyQueryListener(this));
                break;
            case 2:
                dialog = new MessageDialog(this);
                dialog.setIcon(android.R.drawable.ic_dialog_alert);
                dialog.setMessage("موردي پيدا نشد.");
                dialog.setButton("تاييد", new NoResultListener(this));
                break;
        }

        return dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        // pos indexes results directly, so the list must show results in the order they were
        // added.
        int pageIndex = ((NahjSearchResult) results.get(pos)).page;
        int sectionIndex = ((NahjSearchResult) results.get(pos)).section;
        Intent it = new Intent(this, NahjContentPage.class);
        it.putExtra("index", sectionIndex);

        String title = "";
        // Follows getPagePath's mapping: section 1 reads part 3, so its title comes from
        // section3Lines.
        switch (sectionIndex) {
            case 0:
                title = section1Lines[pageIndex];
                break;
            case 1:
                title = section3Lines[pageIndex];
                break;
            case 2:
                title = section4Lines[pageIndex];
                break;
            case 3:
                title = section2Lines[pageIndex];
                break;
        }

        it.putExtra("title", title);
        it.putExtra("isSearch", true);
        it.putExtra("coloredText", ((NahjSearchResult) results.get(pos)).text);
        // The page text and translation are reread from assets on the UI thread at tap time.
        it.putExtra("content", loadPageText(pageIndex, sectionIndex).toString());
        it.putExtra("translate", loadTranslation(pageIndex, sectionIndex).toString());
        startActivity(it);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        section1Lines = loadLines("/assets/c/na/1." + 'i');
        section3Lines = loadLines("/assets/c/na/3." + 'i');
        section4Lines = loadLines("/assets/c/na/4." + 'i');
        section2Lines = loadLines("/assets/c/na/2." + 'i');

        // This dialog is replaced by the one onCreateDialog(0) builds when the first search shows
        // dialog 0.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("جستجو");
        progressDialog.setMessage("لطفا کمی صبر کنید...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setButton("انصراف", this);

        searchBox = (EditText) findViewById(ViewIds.searchText);
        searchButton = (Button) findViewById(ViewIds.searchButton);
        resultList = (ListView) findViewById(ViewIds.resultList);
        statusView = (TextView) findViewById(ViewIds.statusText);
        resultList.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
    }
}
