/*
 * Launch activity that shows the splash title, prepares shared assets and the database, and hands
 * routing to a background SplashLauncher thread. navigateToFirstPage, also reached through
 * reload(), opens FirstPage; the launcher calls it when neither a default module nor the
 * membership screen applies.
 */
package com.ralvivik.mobile.portal.pages;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import exir.commands.Reloadable;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.cotainer.PocketGridAdapter;

/**
 * Splash screen for application.
 */
public class SplashPage extends DefaultApp implements Reloadable {
    final void navigateToFirstPage() {
        startActivity(new Intent(this, FirstPage.class));
    }

    @Override
    public final void reload() {
        navigateToFirstPage();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(LayoutIds.splashPage);
        // Assets and the database are set up before the settings are read and before the launcher
        // thread starts.
        BitmapLoader.assets = getAssets();
        DatabaseHelper.initialize(this);
        AppContext settings = AppContext.getInstance();

        ((TextView) findViewById(ViewIds.splashTitle)).setText(settings.splashText);
        PocketGridAdapter.scaleRatio = 1.3;
        // The app is configured here only when a default module will be opened directly, because
        // that route skips FirstPage.
        if (settings.defaultModuleId > 0) {
            FirstPage.configureApp(this.getWindowManager(), settings, this);
        }
        // Routing happens off the UI thread so the splash delay does not block creation.
        new SplashLauncher(this, settings).start();
    }
}
