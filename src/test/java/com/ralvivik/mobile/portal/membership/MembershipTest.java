package com.ralvivik.mobile.portal.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.ralvivik.mobile.portal.data.DatabaseHelper;
import com.ralvivik.mobile.portal.engine.AppContext;
import com.ralvivik.mobile.portal.pages.FirstPage;
import com.ralvivik.mobile.portal.pages.SplashPage;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSmsManager;

import sama.framework.assets.BitmapLoader;

/**
 * Membership by SMS: with membership on in the shipped settings, the splash opens Membership for a
 * user the stored settings hold unregistered; its request SMS goes to the settings' number; the
 * server's reply SMS registers the user and opens FirstPage, as does the next start, while a reply
 * from another number changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	// the shipped settings' numbers
	private static final String REQUEST_NUMBER = "30007654";
	private static final String SERVER_NUMBER = "+983000123456";

	private AppContext settings;

	@Before
	public void unregisteredStart() {
		// What the splash does first; the stored settings say the user has not registered.
		BitmapLoader.assets = RuntimeEnvironment.getApplication().getAssets();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseHelper.databaseDir + DatabaseHelper.databaseName, null, 0);
		db.execSQL("UPDATE settings SET activate = 0");
		db.close();
		settings = AppContext.getInstance();
		settings.load();
		settings.splashDelay = 0;
	}

	/** An SMS-DELIVER PDU (3GPP) from the number, text in UCS-2. */
	private static byte[] pdu(String from, String text) {
		String digits = from.replace("+", "");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0x04);
		out.write(digits.length());
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write((high << 4) | (digits.charAt(i) - '0'));
		}
		out.write(0x00);
		out.write(0x08);
		out.write(new byte[] {0x52, 0x10, 0x11, 0x21, 0x43, 0x00, 0x00}, 0, 7);
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		out.write(ud.length);
		out.write(ud, 0, ud.length);
		return out.toByteArray();
	}

	/**
	 * The phone receives an SMS, as Android broadcasts it: from the system (which holds
	 * BROADCAST_SMS) to the receivers that hold RECEIVE_SMS.
	 */
	private static void receiveSms(String from, String text) {
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		sms.putExtra("pdus", new Object[] {pdu(from, text)});
		sms.putExtra("format", "3gpp");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS,
				Manifest.permission.BROADCAST_SMS);
		RuntimeEnvironment.getApplication().sendBroadcast(sms, Manifest.permission.RECEIVE_SMS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean savedRegistered() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DatabaseHelper.databaseDir + DatabaseHelper.databaseName, null, 0);
		Cursor cursor = db.rawQuery("SELECT activate FROM settings", null);
		cursor.moveToNext();
		boolean registered = cursor.getInt(0) != 0;
		cursor.close();
		db.close();
		return registered;
	}

	private static Intent nextStarted() throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Thread.sleep(10);
		}
		return intent;
	}

	@Test
	public void serverReplyRegistersAndOpensFirstPageAnotherNumberDoesNot() throws Exception {
		Robolectric.buildActivity(SplashPage.class).setup();
		Intent started = nextStarted();
		assertEquals(Membership.class.getName(), started.getComponent().getClassName());
		Membership page = Robolectric.buildActivity(Membership.class, started).setup().get();

		// The user chooses the menu item 1 (membership).
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		page.onOptionsItemSelected(menu.findItem(1));
		ShadowSmsManager.TextSmsParams request = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(REQUEST_NUMBER, request.getDestinationAddress());

		receiveSms("+989350001111", "ok");
		assertFalse(settings.registered);
		assertFalse(page.isFinishing());

		receiveSms(SERVER_NUMBER, "\u0639\u0636\u0648\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f");
		assertTrue(settings.registered);
		assertTrue(savedRegistered());
		assertTrue(page.isFinishing());
		assertEquals(FirstPage.class.getName(), nextStarted().getComponent().getClassName());

		settings.load();
		Robolectric.buildActivity(SplashPage.class).setup();
		assertEquals(FirstPage.class.getName(), nextStarted().getComponent().getClassName());
	}
}
