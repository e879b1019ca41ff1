/*
 * Background thread, started by the splash page, that waits for the configured splash delay and
 * then decides where the app goes next. After the wait, even if interrupted, it clears the
 * registered flag when login is required and no token is saved, saves the settings, and opens a
 * default module, the membership screen or the first page, in that priority. The splash page is
 * finished once the route is taken.
 */
package com.ralvivik.mobile.portal.pages;

import android.content.Intent;

import com.garrinix.DefaultApp;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.engine.PortalEngine;
import com.ralvivik.mobile.portal.services.ContentItem;
import com.ralvivik.mobile.portal.membership.Membership;
import exir.util.Logger;
import sama.framework.app.AppViewer;

/**
 * Thread that opens the next page after the splash delay.
 */
final class SplashLauncher extends Thread {

    private SplashPage page;
    private final AppContext settings;

    SplashLauncher(SplashPage page, AppContext settings) {
        this.page = page;
        this.settings = settings;
    }

    @Override
    public final void run() {
        try {
            // A delay of zero or less skips the sleep entirely.
            if (settings.splashDelay > 0) {
                sleep(settings.splashDelay);
            }
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } finally {
            // without a saved user token the user counts as logged out
            if (settings.loginRequired && settings.userToken.compareTo("") == 0)
                settings.registered = false;

            // Saved before routing, so a registered reset from the step above is already stored.
            settings.save();
            // A positive default module id wins over the login and membership checks below.
            int startIndex = settings.defaultModuleId;
            if (startIndex > 0) {
                Logger.log("load default module : " + startIndex);
                ContentItem item = new ContentItem();
                item = (ContentItem) item.getChild(startIndex);
                // The splash page becomes the current portlet and shared portal before the
                // module's show() runs.
                AppViewer.currentPortlet = page;
                PortalEngine.sharedPortal = page;
                item.show();
            } else if ((settings.loginRequired && !settings.registered) || (settings.membershipEnabled && !settings.registered)) {
                Intent membershipIntent = new Intent(DefaultApp.appContext, Membership.class);
                DefaultApp.portlet.startActivity(membershipIntent);
            } else {
                page.navigateToFirstPage();
            }
            // Runs after every route, so the splash page never stays on the back stack.
            page.finish();
        }
    }
}
