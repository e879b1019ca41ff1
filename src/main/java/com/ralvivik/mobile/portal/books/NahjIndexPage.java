/*
 * Lists the numbered titles of one book section and, when one is tapped, opens that page's
 * original text and translation. onCreate reads the section from the index extra, loads that
 * section's .i title file into entries and binds them through createAdapter. onItemClick takes the
 * tapped position as the zero-based page index for loadPageText and loadTranslation and passes
 * both texts to NahjTranslatePage. All three loaders read the shared section field, and section s
 * maps to file number 1, 3, 4, 2 for s = 0 to 3 in every path, so title i pairs with page file i +
 * 1.
 */
package com.ralvivik.mobile.portal.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.handlers.ListScreen;
import com.ralvivik.mobile.portal.utils.AssetReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.controls.widget.MenuItem2;
import sama.framework.d.text.TextUtils;

public class NahjIndexPage extends Portlet implements AdapterView.OnItemClickListener {
    /**
     * Zero-based section from the index extra, set in onCreate before any loader runs.
     */
    private int section;
    private ListView contentList;
    private ArrayAdapter adapter;
    /**
     * Title entries in file order, so position i stands for page i.
     */
    private Vector entries;

    /**
     * Reads a page of the current section after skipping its first character and applies the '>'
     * and '<' replacements; section 3 page 0 reads /assets/c/na/1-2-1.c.
     */
    private StringBuffer loadPageText(int pageIndex) {
        int partIndex = 0;
        Class c = getClass();
        switch (section) {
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
                "1-" + partIndex + "-" + (pageIndex + 1) + ".c";
        InputStream is = c.getResourceAsStream(path);
        StringBuffer sBuf = new StringBuffer();

        AssetReader reader = new AssetReader(is);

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
     * Splits the title file on '+' into MenuItem2 entries numbered from 1, after discarding the
     * first character; text after the last '+' becomes the final entry, and on an exception the
     * entries parsed so far are kept.
     */
    private void loadEntries(String section1File) {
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

        entries = new Vector();
        for (int i = 0; i < v.size(); i++) {
            entries.addElement(new MenuItem2(i, (String) v.elementAt(i)));
        }
    }

    /**
     * Reads the translation from the 2- file of the same part and page, with no bracket
     * replacement.
     */
    private StringBuffer loadTranslation(int pageIndex) {
        int partIndex = 0;
        switch (section) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setViewHandler(new ListScreen());
        super.onCreate(savedInstanceState);

        // getExtras() must be non-null and carry title and index; a missing index reads as 0.
        String title = getIntent().getExtras().getString("title");
        setTitleText(title);
        section = getIntent().getExtras().getInt("index");

        setContentView(LayoutIds.nahjIndex);
        contentList = (ListView) findViewById(ViewIds.indexList);
        // An index outside 0 to 3 loads no file and leaves entries null.
        switch (section) {
            case 0:
                loadEntries("/assets/c/na/1." + 'i');
                break;
            case 1:
                loadEntries("/assets/c/na/3." + 'i');
                break;
            case 2:
                loadEntries("/assets/c/na/4." + 'i');
                break;
            case 3:
                loadEntries("/assets/c/na/2." + 'i');
                break;
        }
        adapter = createAdapter(entries, "", "", -1, -1, -1, -1);
        contentList.setAdapter(adapter);
        contentList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int pos, long id) {
        Intent it = new Intent(this, NahjTranslatePage.class);
        it.putExtra("title", entries.elementAt(pos).toString());
        it.putExtra("content", loadPageText(pos).toString());
        it.putExtra("translate", loadTranslation(pos).toString());
        startActivity(it);
    }
}
