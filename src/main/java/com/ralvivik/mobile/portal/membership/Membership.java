/*
 * A membership screen that shows the user id and offers two menu commands whose effect depends on
 * AppContext.online. Offline, command 1 shows a progress view, registers MembershipSmsReceiver for
 * SMS_SENT and sends a one-space SMS to the number held in AppContext.lastError. Also offline,
 * command 2 returns to FirstPage. Online, both commands call sendActivationSms, which sends
 * appVersion as the message text, marks the context registered, saves it and moves to FirstPage.
 * The static SmsReceiver fields are set to mark this activity as the first membership screen and
 * clear the second.
 */
package com.ralvivik.mobile.portal.membership;

import android.app.PendingIntent;
import android.app.ProgressDialog;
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

public class Membership extends Portlet {

    /**
     * Created in sendActivationSms and shown only after the message is handed to SmsManager.
     */
    protected ProgressDialog progressDialog;
    private TextView welcomeView;
    private SmsReceiver smsReceiver;

    private void sendActivationSms() {
        String dst = AppContext.getInstance().lastError;
        AppContext.getInstance();
        String body = AppContext.appVersion;
        AppContext context = AppContext.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا کمي صبر کنيد");
        try {
            // Both PendingIntents use request code 0 and flags 0; the two receivers registered
            // next listen for these actions to get the send and delivery results.
            PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, new Intent(
                    "SMS_SENT"), 0);
            PendingIntent deliveryPI = PendingIntent
                    .getBroadcast(this, 0, new Intent("SMS_DELIVERED"), 0);
            registerReceiver(new ActivationSentReceiver(this), new IntentFilter(
                    "SMS_SENT"));
            registerReceiver(new ActivationDeliveredReceiver(this),
                    new IntentFilter("SMS_DELIVERED"));
            SmsManager sms = SmsManager.getDefault();
            // A null service center address lets the platform use its default.
            sms.sendTextMessage(dst, null, body, sentPI, deliveryPI);
            progressDialog.show();
            // registered is set and saved only if nothing above threw; on an exception it stays
            // unchanged, but the navigation below still runs.
            context.registered = true;
            AppContext.save(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not sending succeeded, so this screen is always replaced by FirstPage.
        Intent i = new Intent(this, FirstPage.class);
        startActivity(i);
        finish();
    }

    public void goToFirstPage() {
        // Unregisters first so the receiver is not left registered for a finished activity.
        this.unregisterSmsReceiver();
        Intent i = new Intent(this, FirstPage.class);
        // REORDER_TO_FRONT brings an existing FirstPage instance forward instead of stacking a new
        // one.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();
    }

    public final void unregisterSmsReceiver() {
        // Any exception from unregisterReceiver, such as for a receiver that is no longer
        // registered, is caught and only a marker line is printed.
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            System.out.println("!!!!!!!!!!!!!");
        }
    }

    @Override
    public void onBackPressed() {
        // When online, back presses are ignored entirely, so the user must pick a menu command.
        if (!AppContext.getInstance().online) {
            super.onBackPressed();
            goToFirstPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FirstPage.registerPortlet(this);
        setViewHandler(new TitlePageController());
        super.onCreate(savedInstanceState);
        setTitleText("عضويت");
        setContentView(LayoutIds.membership);
        final AppContext co = AppContext.getInstance();
        StringBuffer text = new StringBuffer().append(co.userId);
        welcomeView = (TextView) findViewById(ViewIds.membershipText);
        welcomeView.setGravity(Gravity.RIGHT);
        welcomeView.setText(text);
        welcomeView.setTypeface(Theme.getInstance().loadFont(getAssets()));
        welcomeView.setTextColor(Theme.getInstance().getBackgroundColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Ids 1 and 2 are the values switched on in onOptionsItemSelected.
        menu.add(0, 1, 0, "عضويت");
        menu.add(0, 2, 0, "انصراف");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                if (!AppContext.getInstance().online) {
                    goToFirstPage();
                } else {
                    sendActivationSms();
                }
                break;
            case 1:
                if (!AppContext.getInstance().online) {
                    // This progress view stays visible until MembershipSmsReceiver hides it on a
                    // failed send.
                    findViewById(ViewIds.membershipProgress).setVisibility(View.VISIBLE);
                    PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
                            new Intent("SMS_SENT"), 0);
                    SmsReceiver.isFirstMembership = true;
                    SmsReceiver.firstMembership = this;
                    SmsReceiver.secondMembership = null;
                    // Each press creates and registers a new receiver and overwrites smsReceiver,
                    // so only the latest one is unregistered later.
                    smsReceiver = new MembershipSmsReceiver(this);
                    registerReceiver(smsReceiver, new IntentFilter("SMS_SENT"));
                    String src = AppContext.getInstance().lastError;
                    SmsManager sms = SmsManager.getDefault();
                    // The delivery intent is null, so only the sent result reaches
                    // MembershipSmsReceiver.
                    sms.sendTextMessage(src, null, " ", sentPI, null);

                } else {
                    sendActivationSms();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
