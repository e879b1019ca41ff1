package com.ralvivik.mobile.portal.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import exir.webserviceManager.ExirWebServiceWaitPage;
import portalserver.AutomationServer;

/**
 * The automation-system login: a script opens AutomationLoginPage (the portal engine's
 * showAutomationLogin), which shows the captcha of the
 * stand-in server and its pass token; the user's sign-in sets the script's four variables and
 * raises its signal, and a wrong password shows the server's error.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationLoginTest {

	private AutomationServer server;

	@Before
	public void start() throws Exception {
		server = new AutomationServer("reza", "s3cret");
		ScriptHost.startApp();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Runs the script and opens its login page up to the point where the form is ready. */
	private ScriptHost openLogin(AutomationLoginPage[] page) throws Exception {
		ScriptHost script = new ScriptHost("<var name=\"$result\"/><var name=\"$cookie\"/><var name=\"$user\"/>"
				+ "<var name=\"$pass\"/><var name=\"$url\" value=\"" + server.url() + "\"/>",
				"<systemCommand commandName=\"showAutomationLogin\"><outputParams>"
				+ "<param name=\"resultStringVariable\" value=\"$result\"/><param name=\"resultCookieVariable\" value=\"$cookie\"/>"
				+ "<param name=\"resultUsernameVariable\" value=\"$user\"/><param name=\"resultPasswordVariable\" value=\"$pass\"/>"
				+ "<param name=\"automationUrl\" value=\"$url\"/><param name=\"doSignal\" value=\"loggedIn\"/>"
				+ "</outputParams></systemCommand>",
				ScriptHost.onSignal("loggedIn", "yes")).run(PortalEngine.getInstance());

		AutomationLoginPage login = ScriptHost.open(AutomationLoginPage.class);
		// The captcha and token requests wait for their wait page.
		ScriptHost.open(ExirWebServiceWaitPage.class);
		ScriptHost.waitFor(() -> login.capturedToken != null && login.captchaImage.getBackground() != null);
		page[0] = login;
		return script;
	}

	private static void signIn(AutomationLoginPage login, String user, String password, String captcha) throws Exception {
		login.usernameInput.setText(user);
		login.passwordInput.setText(password);
		login.captchaInput.setText(captcha);
		login.loginButton.performClick();
		ScriptHost.open(ExirWebServiceWaitPage.class);
	}

	@Test
	public void signInSetsTheFourVariablesAndRaisesTheSignal() throws Exception {
		AutomationLoginPage[] page = new AutomationLoginPage[1];
		ScriptHost script = openLogin(page);
		// The captcha the server drew is on the page, and every field and the Login button show.
		assertTrue(((BitmapDrawable) page[0].captchaImage.getBackground()).getBitmap().getWidth() > 0);
		PortalCommandsTest.assertOnScreen(page[0].usernameInput, page[0].passwordInput, page[0].captchaImage,
				page[0].captchaInput, page[0].loginButton);

		signIn(page[0], "reza", "s3cret", server.lastCaptcha());
		ScriptHost.waitFor(() -> "yes".equals(script.value("$done")));

		assertTrue(script.value("$result").contains("<success>1</success>"));
		assertTrue(script.value("$cookie").startsWith("auth="));
		assertEquals("reza", script.value("$user"));
		assertEquals(AutomationServer.md5("s3cret"), script.value("$pass"));
	}

	@Test
	public void wrongPasswordShowsTheServersError() throws Exception {
		AutomationLoginPage[] page = new AutomationLoginPage[1];
		ScriptHost script = openLogin(page);
		String firstCaptcha = server.lastCaptcha();

		signIn(page[0], "reza", "wrong", firstCaptcha);
		ScriptHost.waitFor(() -> ShadowToast.getLatestToast() != null
				&& AutomationServer.WRONG_USER.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));

		// No sign-in: the signal did not run and the variables stay empty; a new captcha is asked.
		assertEquals("no", script.value("$done"));
		assertEquals("", script.value("$user"));
		ExirWebServiceWaitPage waitPage = ScriptHost.open(ExirWebServiceWaitPage.class);
		ScriptHost.waitFor(() -> waitPage.isFinishing());
		assertTrue(!firstCaptcha.equals(server.lastCaptcha()));
	}
}
