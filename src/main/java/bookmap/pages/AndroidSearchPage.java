/*
 * Collects a search text in one editable field. On code 1 it opens AndroidSResultPage, passing
 * this page and the text as extras so that the results page can close this page as well. Leaving
 * with back asks the map page to reset its selection first.
 */
package bookmap.pages;

import android.os.Bundle;
import android.view.Menu;

import common.Extra;

import exir.pageManager.ExirMapPage;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.transparentPortlet.TransparentFormPortlet;
import sama.framework.state.EncodedText;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.controls.transparent.EditableControl;
import sama.framework.text.encoding.TextEncoder;

public class AndroidSearchPage extends TransparentFormPortlet {
    private EditableControl searchField;

    public AndroidSearchPage() {
        super((byte) 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hasTitle = true;
        initViews(savedInstanceState);
        setPageTitle("جستجوی نقطه");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Added with item id 1, the code that onMenuItemChosen acts on.
        menu.add(0, 1, 0, "جستجو");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        ExirMapPage.getInstance().resetSelection();
        super.onBackPressed();
    }

    @Override
    protected final void onAdapterReady(ControlList list) {
        // The field starts empty; its text is read only when the search command runs.
        this.searchField = new EditableControl(null, TextEncoder.getInstance().encode("جستجوی نقطه : "), new StringBuffer(""), null);
        list.addControl(this.searchField);
    }

    @Override
    public final void onMenuItemChosen(EncodedText com) {
        switch (com.getCode()) {
            case 1: {
                Vector<Extra> parameters = new Vector<Extra>();
                parameters.addElement(new Extra("lastPage", this));
                // The text is copied to a String at this point, so later edits to the field do not
                // change the query the results page uses.
                parameters.addElement(new Extra("searchText", this.searchField.getText().toString()));
                AppViewer.open(new AndroidSResultPage(), this, parameters);
                break;
            }
        }
    }
}
