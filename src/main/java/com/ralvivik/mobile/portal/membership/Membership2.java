/*
 * A second membership screen that, unlike Membership, has no online check. Menu command 1 always
 * shows a progress view, registers Membership2SmsReceiver for SMS_SENT and sends a one-space SMS
 * to the number in AppContext.lastError. Command 2 unregisters the receiver and finishes. It marks
 * itself as the second membership in SmsReceiver's static fields and clears the first.
 */
package com.ralvivik.mobile.portal.membership;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.handlers.TitlePageController;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.utils.SmsReceiver;

import sama.framework.app.Portlet;
import utils.Theme;

public class Membership2 extends Portlet {

    private TextView welcomeView;
    private SmsReceiver smsReceiver;

    /**
     * Unlike Membership, this does not catch exceptions from unregisterReceiver, and smsReceiver
     * keeps its value afterwards, so it should run only while that receiver is registered.
     */
    public final void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FirstPage.registerPortlet(this);
        setViewHandler(new TitlePageController());
        super.onCreate(savedInstanceState);
        setTitleText("عضويت");
        setContentView(LayoutIds.membership2);
        final AppContext co = AppContext.getInstance();
        StringBuffer text = new StringBuffer().append(co.userId);
        welcomeView = (TextView) findViewById(ViewIds.membershipText);
        welcomeView.setGravity(Gravity.RIGHT);
        welcomeView.setText(text);
        // No custom typeface is loaded here, unlike Membership.
        welcomeView.setTextColor(Theme.getInstance().getBackgroundColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, "عضويت");
        menu.add(0, 2, 0, "انصراف");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                // Cancelling only finishes this activity; it does not navigate to FirstPage.
                unregisterSmsReceiver();
                finish();
                break;
            case 1:
                findViewById(ViewIds.membership2Progress).setVisibility(View.VISIBLE);
                PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                        new Intent("SMS_SENT"), 0);
                // Static state shared through SmsReceiver: this screen becomes the second
                // membership and the first is cleared.
                SmsReceiver.isFirstMembership = false;
                SmsReceiver.firstMembership = null;
                SmsReceiver.secondMembership = this;
                // A new receiver is created on every press and overwrites smsReceiver, so only the
                // latest one is unregistered by command 2.
                smsReceiver = new Membership2SmsReceiver(this);
                registerReceiver(smsReceiver, new IntentFilter("SMS_SENT"));
                String src = AppContext.getInstance().lastError;
                SmsManager sms = SmsManager.getDefault();
                // The delivery intent is null, so only the SMS_SENT result reaches
                // Membership2SmsReceiver, which hides the progress view on failure.
                sms.sendTextMessage(src, null, " ", sentPI, null);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
