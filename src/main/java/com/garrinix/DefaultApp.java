package com.garrinix;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import sama.framework.app.AppConfig;
import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.page.PageFactory;

public class DefaultApp extends Portlet {

    public static Portlet portlet;
    public static Context appContext;

    @Override
    public final void showMessage(final String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(final Bundle icicle) {
        // Statics and AppConfig are set before super.initialize, so they are already in place
        // while it runs.
        AppViewer.currentPortlet = this;

        appContext = this;
        AppConfig.instance = new AppConfig();
        AppViewer.setInstance(new AppViewer());
        AppConfig.viewer = AppViewer.getInstance();
        portlet = this;
        AppConfig.initialized = true;

        // Mode is set before initialize runs.
        PageFactory.setMode(0);

        super.initialize(icicle);
    }
}
