/*
 * Search form for the city directory. onCreate fills the category spinner with an all-categories
 * entry followed by the top-level categories, which it keeps in results. The options-menu item
 * normalizes the query and rejects queries shorter than two characters with dialog 0. Otherwise it
 * shows progress dialog 1 and starts a CityDbSearchTask thread, which reads results,
 * progressDialog and cancelled from this page.
 */
package com.ralvivik.mobile.portal.citydb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralvivik.mobile.portal.handlers.ListPageController;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.citydb.index.CityCategory;
import com.ralvivik.mobile.portal.citydb.index.MenuIndex;

import java.util.Vector;

import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;

public class CityDBSearchPage extends Portlet implements DialogInterface.OnClickListener {

    /**
     * Created on the first showDialog(1) in onCreateDialog; the search task sets its maximum and
     * progress and cancels it.
     */
    ProgressDialog progressDialog;
    /**
     * Top-level categories in spinner order, offset by one; the search task maps the spinner
     * position back through this vector.
     */
    Vector results;
    /**
     * Volatile because the UI thread sets it and the search thread polls it; the task resets it to
     * false when it stops on a cancel.
     */
    volatile boolean cancelled = false;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Only the progress dialog's cancel button has this page as its listener, so any call here
        // is a cancel request.
        cancelled = true;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        setViewHandler(new ListPageController());

        super.onCreate(icicle);
        setTitleText("جستجو ...");
        setContentView(LayoutIds.searchPage);
        Spinner spinner = (Spinner) findViewById(ViewIds.categorySpinner);
        results = MenuIndex.getInstance().getItemsByGroup(-1);
        // One extra slot holds the all-categories entry at position 0, so category i sits at
        // spinner position i+1; for example, three categories give four entries.
        String[] cats = new String[results.size() + 1];
        cats[0] = "(همه موارد)";
        for (int i = 0; i < results.size(); i++) {
            cats[i + 1] = ((CityCategory) results.elementAt(i)).title;
        }
        ArrayAdapter spAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, cats);
        spinner.setAdapter(spAdapter);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return new AlertDialog.Builder(this).setIcon(android.R.attr.alertDialogStyle).setTitle("توجه").setMessage("\u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0628\u0627\u064a\u062f \u0628\u064a\u0634\u062a\u0631 \u0627\u0632 \u064a\u0643 \u062d\u0631\u0641 \u0628\u0627\u0634\u062f.").setPositiveButton("تاييد", new CityDbSearchDialogListener(this)).create();
            case 1:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("در حال جستجو...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The back key cannot cancel this dialog, so its cancel button is what stops a
                // running search.
                progressDialog.setCancelable(false);
                progressDialog.setButton("انصراف", (DialogInterface.OnClickListener) this);
                return progressDialog;
            case 2:
                return new AlertDialog.Builder(this).setIcon(android.R.attr.alertDialogStyle).setTitle("توجه").setMessage("\u0644\u0637\u0641\u0627 \u0639\u0646\u0648\u0627\u0646 \u0645\u0648\u0631\u062f \u062c\u0633\u062a\u062c\u0648 \u0631\u0627 \u06a9\u0627\u0645\u0644 \u062a\u0631 \u0646\u0645\u0627\u064a\u064a\u062f.").setPositiveButton("تاييد", new CityDbSearchDialogListener(this)).create();
            case 3:
                // Dialog 3 reports that nothing was found; the search task posts this id when the
                // result list is empty.
                return new AlertDialog.Builder(this).setIcon(android.R.attr.alertDialogStyle).setMessage("موردي پيدا نشد.").setPositiveButton("تاييد", new CityDbSearchDialogListener(this)).create();
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("جستجو");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem i) {
        EditText textBox = (EditText) findViewById(ViewIds.queryInput);
        String query = SamaUtils.normalizeArabic(textBox.getText().toString());
        // A one-letter query opens dialog 0, and no thread is started.
        if (query.length() < 2) {
            CityDBSearchPage.this.showDialog(0);
        } else {
            CityDBSearchPage.this.showDialog(1);
            Thread t = new Thread(new CityDbSearchTask(CityDBSearchPage.this, query));
            t.start();
        }
        return true;
    }

}
