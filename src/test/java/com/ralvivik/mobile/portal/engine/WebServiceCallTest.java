/*
 * Runs a one-state script whose webServiceCall systemCommand calls Divide on a local SoapServer.
 * It then drives the Robolectric main looper and opens each activity the engine starts, in the
 * order it starts them. Setup fixes the mobile number, points the captcha service at the server
 * and turns membership off, so each test chooses only the licence key. The divide helpers build
 * the script and fill its $args data source. captchaRound and send walk the token exchange, and
 * the assertions read script variables, the server's recorded requests and the latest toast.
 */
package com.ralvivik.mobile.portal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.data.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import exir.commands.ScriptCommandHandler;
import exir.data.DataSource;
import exir.data.FieldDef;
import exir.data.Row;
import exir.webserviceManager.ExirWebServiceWaitPage;
import portalserver.SoapServer;

/**
 * A script's SOAP call (webServiceCall, as SignalRouter runs it with membership off) to the
 * stand-in services: with a valid licence key the reply is stored and the success signal raised;
 * without one the server asks for a token, and the captcha page refuses a wrong code and completes
 * the call with the right one; the server's error message is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceCallTest {

	/**
	 * A fresh server for each test, stopped in stop(); its url() serves both the Divide call and
	 * the captcha methods, and lastCall keeps the last request of each method by name.
	 */
	private SoapServer server;
	/**
	 * The settings instance the engine reads; tests set its licence key and read it back, because
	 * a successful captcha check stores the new key there.
	 */
	private AppContext settings;

	@Before
	public void start() throws Exception {
		server = new SoapServer();
		ScriptHost.startApp();
		DatabaseHelper.initialize(RuntimeEnvironment.getApplication());
		settings = AppContext.getInstance();
		// This number must appear as MobileNo inside the Divide request body, which the valid-key
		// test asserts.
		settings.mobileNo = "09121234567";
		settings.captchaServiceUrl = server.url();
		settings.membershipEnabled = false;
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Calls Divide(a, b) from a script; the reply goes to $reply, success raises "answered". */
	private ScriptHost divide(String a, String b) {
		// With no extra parameters and SignalRouter as the handler, a call without a valid key is
		// sent first and refused, and only then is the captcha fetched.
		return divide(a, b, "", SignalRouter.getInstance());
	}

	/**
	 * Declares $reply, $args (a type 4 variable that holds a data source) and $url as globals.
	 * moreParams is placed after the ds parameter inside outputParams, so a test can add the
	 * captcha parameters; for example, divide("12", "3") sends a=12 and b=3 and expects
	 * DivideResult 4.
	 */
	private ScriptHost divide(String a, String b, String moreParams, ScriptCommandHandler portalCommands) {
		ScriptHost script = new ScriptHost("<var name=\"$reply\"/><var name=\"$args\" type=\"4\"/>"
				+ "<var name=\"$url\" value=\"" + server.url() + "\"/>",
				"<systemCommand commandName=\"webServiceCall\"><outputParams>"
				+ "<param name=\"SOAPAction\" value=\"http://tempuri.org/Divide\"/><param name=\"methodName\" value=\"Divide\"/>"
				+ "<param name=\"url\" value=\"$url\"/><param name=\"resultSignalName\" value=\"answered\"/>"
				+ "<param name=\"resultVariable\" value=\"$reply\"/><param name=\"ds\" value=\"$args\"/>" + moreParams
				+ "</outputParams></systemCommand>",
				ScriptHost.onSignal("answered", "yes"));
		// The argument source has two fields, name and value; each pair becomes one row, so the
		// rows go out as a and then b.
		DataSource args = new DataSource("args", false, 0, "", null);
		args.addField(new FieldDef("name", 1, ""));
		args.addField(new FieldDef("value", 1, ""));
		for (String[] pair : new String[][] {{"a", a}, {"b", b}}) {
			Row row = new Row(args);
			row.setValues(pair);
			args.appendRow(row);
		}
		// The data source is stored in $args before run(), because run() executes state 0, whose
		// command reads $args.
		script.getCurrentState().getResolver().getVariable("$args").setValue(args);
		return script.run(portalCommands);
	}

	/**
	 * Returns null while no toast has been shown, so the waitFor check in
	 * serverErrorMessageIsShown keeps polling; otherwise it returns the text of the toast's view,
	 * which is cast to TextView.
	 */
	private static String latestToast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** The token round: the call is refused, the captcha comes, and its page opens. */
	private CaptchaPage captchaRound() throws Exception {
		// Each open() asserts that the next started activity is of the given class, so these calls
		// also check the order: a wait page for the refused call, a wait page for fetching the
		// captcha, then the captcha page.
		ScriptHost.open(ExirWebServiceWaitPage.class);
		ScriptHost.open(ExirWebServiceWaitPage.class);
		CaptchaPage page = ScriptHost.open(CaptchaPage.class);
		// A drawable on the image view shows that the captcha image fetched from the server was
		// decoded and set.
		assertNotNull(((ImageView) page.findViewById(ViewIds.captchaImage)).getDrawable());
		return page;
	}

	/** The user types the code and chooses the page's menu item 1 (send). */
	private static void send(CaptchaPage page, String code) {
		((EditText) page.findViewById(ViewIds.captchaInput)).setText(code);
		// onCreateOptionsMenu must fill the RoboMenu first, or findItem(1) would find nothing to
		// select.
		RoboMenu menu = new RoboMenu(page);
		page.onCreateOptionsMenu(menu);
		page.onOptionsItemSelected(menu.findItem(1));
	}

	@Test
	public void callWithValidKeyStoresReplyAndRaisesSignal() throws Exception {
		// A key the server issued is accepted, so there is no captcha round and only one wait page
		// opens.
		settings.licenceKey = server.issueLicence();
		ScriptHost script = divide("12", "3");
		ScriptHost.open(ExirWebServiceWaitPage.class);
		// Polls until the answered signal's handler sets $done to yes; the reply for 12/3 is
		// expected to hold DivideResult 4.
		ScriptHost.waitFor(() -> "yes".equals(script.value("$done")));

		assertTrue(script.value("$reply").contains("<DivideResult>4</DivideResult>"));
		// The raw request text: MobileNo and licenceKey must be the last two elements of Divide,
		// after the a and b arguments.
		String call = server.lastCall.get("Divide");
		assertTrue(call, call.contains("<MobileNo>09121234567</MobileNo><licenceKey>" + settings.licenceKey
				+ "</licenceKey></Divide></SOAP-ENV:Body>"));
	}

	@Test
	public void withoutKeyAWrongCaptchaIsRefused() throws Exception {
		// An empty key makes the server refuse the call and ask for a token.
		settings.licenceKey = "";
		ScriptHost script = divide("12", "3");
		CaptchaPage page = captchaRound();

		// Prefixing "0" keeps the code non-empty but makes it wrong.
		send(page, "0" + server.lastCaptcha());
		ScriptHost.open(ExirWebServiceWaitPage.class);
		// The captcha page finishing marks the end of the check, whichever way it went.
		ScriptHost.waitFor(() -> page.isFinishing());

		// The exact text of the refusal toast.
		assertEquals("\u06a9\u062f \u0627\u0645\u0646\u064a\u062a\u064a \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a. "
				+ "\u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u064a\u064a\u062f.", latestToast());
		// After a refusal the signal is not raised and no key is stored.
		assertEquals("no", script.value("$done"));
		assertEquals("", settings.licenceKey);
	}

	@Test
	public void withoutKeyTheRightCaptchaCompletesTheCall() throws Exception {
		settings.licenceKey = "";
		// 7/2 gives 3.5, so the reply also checks a non-integer result.
		ScriptHost script = divide("7", "2");
		CaptchaPage page = captchaRound();

		send(page, server.lastCaptcha());
		// CheckCaptcha, then the first call again with the new licence key.
		ScriptHost.open(ExirWebServiceWaitPage.class);
		ScriptHost.open(ExirWebServiceWaitPage.class);
		ScriptHost.waitFor(() -> "yes".equals(script.value("$done")));

		assertTrue(script.value("$reply").contains("<DivideResult>3.5</DivideResult>"));
		// The key stored after the check must be one the server issued.
		assertTrue(server.isLicence(settings.licenceKey));
		assertTrue(page.isFinishing());
	}

	@Test
	public void captchaFirstCallSendsTheCodeWithTheCall() throws Exception {
		settings.licenceKey = "";
		// PortalEngine's webServiceCall asks for the captcha first.
		ScriptHost script = divide("9", "4", "<param name=\"captchaUrl\" value=\"$url\"/>"
				+ "<param name=\"captchaSoap\" value=\"http://tempuri.org/GetCaptcha\"/>"
				+ "<param name=\"getCaptchaMethod\" value=\"GetCaptcha\"/><param name=\"checkCaptchaMethod\" value=\"CheckCaptcha\"/>",
				PortalEngine.getInstance());
		// Only one wait page comes before the captcha page here, because no refused Divide call
		// precedes the captcha.
		ScriptHost.open(ExirWebServiceWaitPage.class);
		CaptchaPage page = ScriptHost.open(CaptchaPage.class);

		send(page, server.lastCaptcha());
		ScriptHost.open(ExirWebServiceWaitPage.class);
		ScriptHost.waitFor(() -> "yes".equals(script.value("$done")));

		// 9/4 gives 2.25.
		assertTrue(script.value("$reply").contains("<DivideResult>2.25</DivideResult>"));
		// The code the user typed travels inside the Divide request as CaptchaVal.
		assertTrue(server.lastCall.get("Divide").contains("<CaptchaVal>" + server.lastCaptcha() + "</CaptchaVal>"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void serverErrorMessageIsShown() throws Exception {
		settings.licenceKey = server.issueLicence();
		// Dividing by zero makes the server reply with its error.
		ScriptHost script = divide("5", "0");
		ScriptHost.open(ExirWebServiceWaitPage.class);
		// Waits until the toast shows the server's division-by-zero message.
		ScriptHost.waitFor(() -> SoapServer.DIVISION_BY_ZERO.equals(latestToast()));

		// The signal is not raised, yet the reply with its ErrorMessage element is still stored in
		// $reply.
		assertEquals("no", script.value("$done"));
		assertTrue(script.value("$reply").contains("<ErrorMessage>"));
	}
}
