package com.garrinix;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.text.PageFactory;

public class DefaultApp extends Portlet {

    public static Portlet portlet;
    public static Context appContext;

    @Override
    public final void showMessage(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        // Statics and AppConfig are set before super.initActivity, so they are already in place
        // while it runs.
        AppViewer.currentPortlet = this;

        appContext = this;
        AppViewer.appContext = this;
        AppConfig.instance = new AppConfig();
        AppViewer.setInstance(new AppViewer());
        AppConfig.appViewer = AppViewer.getInstance();
        portlet = this;
        AppConfig.initialized = true;

        // Mode is set before initActivity runs.
        PageFactory.setMode(0);

        super.initActivity(icicle);
    }
}
