/*
 * Signs a user in to an automation service behind a captcha. onCreate reads the result variable
 * names and the service URL from the intent; without a command runner in the portlet context it
 * only calls checkInstallAndRelaunch, otherwise it sizes the login views as percentages of the
 * screen and requests the first captcha. requestCaptcha opens a wait page and starts an HTTP
 * request whose answer reaches LoginResponseHandler, which screens it through handleResponse. The
 * wait page registers itself through setWaitPage, awaitWaitPage polls until it has, and cancel
 * makes handleResponse drop every later answer.
 */
package com.ralvivik.mobile.portal.engine;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.PortletContext;

import com.garrinix.DefaultApp;
import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import exir.command.CommandExecutor;
import exir.variables.VariableScope;
import exir.webserviceManager.ExirWebServiceWaitPage;
import exir.webserviceManager.RequestManager;
import exir.webserviceManager.HttpRequestTask;

import java.util.Random;

import sama.framework.app.Portlet;
import sama.framework.display.SamaUtils;
import utils.registry.ObjectRegistry;

public class AutomationLoginPage extends Portlet implements RequestManager {

	protected StringBuffer response;
	protected String capturedToken;
	/**
	 * volatile so a thread polling in awaitWaitPage sees the page stored by setWaitPage from
	 * another thread.
	 */
	protected volatile ExirWebServiceWaitPage waitPage;
	protected String sessionId;
	protected Editable captchaText;
	protected String baseUrl;

	protected boolean started = false;

	/**
	 * Set only by cancel; once true, handleResponse reports each result as handled without
	 * touching the wait page.
	 */
	private boolean finished;

	// Returns the text between the <response> tags.
	static String extractResponse(String xml) {
		// Both tags must be present with the opening one first; for
		// "<x><response>ok</response></x>" this gives "ok", otherwise substring can throw
		// StringIndexOutOfBoundsException.
		return xml.substring(xml.indexOf("<response>") + "<response>".length(), xml.indexOf("</response>"));
	}
	
	@Override
	public final void setWaitPage(ExirWebServiceWaitPage waitPage) {
		this.waitPage = waitPage;
	}

	@Override
	public final void cancel() {
		this.finished = true;
	}

	/**
	 * Returns true when the result needs no further work: after cancel, or when it is null,
	 * "invalid" or empty, in which case a connection error or message is shown and the wait page
	 * finished first. false means the caller goes on with the result.
	 */
	boolean handleResponse(StringBuffer result) {
		if (!this.finished) {
			// Waits first so the branches below always have a wait page to report on.
			awaitWaitPage();
			if (result == null) {
				this.waitPage.showConnectionError();
				this.waitPage.finish();
				return true;
			} else if (result.toString().compareTo("invalid") == 0) {
				this.waitPage.showMessage("عدم دسترسي به سرويس");
				this.waitPage.finish();
				return true;
			} else if (result.toString().length() == 0) {
				this.waitPage.showMessage("بروز خطاي داخلي سرور");
				this.waitPage.finish();
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Sleeps in 100 ms steps until waitPage is set, blocking the calling thread and looping
	 * forever if no page registers; an interrupt is printed and the wait goes on.
	 */
	final void awaitWaitPage() {
		while (this.waitPage == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	final void requestCaptcha() {
		this.openWaitPage();
		
		String url = automationUrl;

		// A random value makes each query differ; with token 4821 the query is
		// "rand=0.4821&module=Captcha&action=show&width=173&height=50".
		String params = "rand=0.";
		Random random = new Random();
		int token = random.nextInt(10000000);
		params = params + token;
		params += "&module=Captcha&action=show" + "&width=173&height=50";

		// The image answer goes to LoginResponseHandler, which also starts the token request.
		HttpRequestTask request = new HttpRequestTask(
				url, params, new LoginResponseHandler(
						AutomationLoginPage.this), 1, "", true, "");
		request.start();
		
	}

	final void openWaitPage() {
		// Any exception while opening the page is dropped, so waitPage can stay null and
		// awaitWaitPage keeps waiting.
		try {
			// The field is cleared, so the response handlers wait for the new page.
			if(waitPage != null)
				waitPage.finish();
			waitPage = null;
			
			Intent intent = new Intent(DefaultApp.appContext,
					ExirWebServiceWaitPage.class);
			// This page and the current portlet reach the wait page as ObjectRegistry ids, under
			// the extras "requestManager" and "lastPage".
			int objId = ObjectRegistry.getInstance().store(this);
			intent.putExtra("requestManager", objId);
			int pageId = ObjectRegistry.getInstance().store(
					appViewer.getCurrentPortlet());
			intent.putExtra("lastPage", pageId);
			appViewer.launch(intent);

		} catch (Exception ex) {

		}
	}
	
	EditText usernameInput;
	EditText passwordInput;
	Button loginButton;

	CommandExecutor commandRunner;
	private VariableScope params;
	
	/**
	 * These four variable names, the URL and doSignal come from intent extras in onCreate.
	 */
	String resultVariable;
	String cookieVariable;
	String usernameVariable;
	String passwordVariable;
	String automationUrl;
	String doSignal;
	EditText captchaInput;
	ImageView captchaImage;

	private ImageButton reloadButton;
	
	private RelativeLayout backgroundLayout;
	private RelativeLayout loginBox;
	private LinearLayout spacerTop;
	private LinearLayout spacerMiddle;
	private LinearLayout spacerBottom;
	
	private TextView captchaLabel;
	private TextView usernameLabel;
	private TextView passwordLabel;
	private TextView loginLabel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.onCreateSuper(savedInstanceState);
		
		this.setContentView(ResourceIds.automationLogin);

		PortletContext context = getPortletContext();

		this.resultVariable = context.intent
				.getStringExtra("resultStringVariable");
		this.cookieVariable = context.intent
				.getStringExtra("resultCookieVariable");
		this.usernameVariable = context.intent
				.getStringExtra("resultUsernameVariable");
		this.passwordVariable = context.intent
				.getStringExtra("resultPasswordVariable");
		this.automationUrl = context.intent
				.getStringExtra("automationUrl");
		this.doSignal = context.intent.getStringExtra("doSignal");
		commandRunner = (CommandExecutor) context.getObject("commandRunner");

		// Without a command runner no views are bound and no captcha is requested.
		if (commandRunner == null) {
			this.checkInstallAndRelaunch(savedInstanceState);
		} else {
			started = false;
			params = (VariableScope) context.getObject("params");

			captchaLabel = (TextView) this.findViewById(SamaViewIds.captchaLabel);
			usernameLabel = (TextView) this.findViewById(SamaViewIds.usernameLabel);
			passwordLabel = (TextView) this.findViewById(SamaViewIds.passwordLabel);
			loginLabel = (TextView) this.findViewById(SamaViewIds.loginLabel);
			usernameInput = (EditText) this.findViewById(SamaViewIds.usernameInput);
			passwordInput = (EditText) this.findViewById(SamaViewIds.passwordInput);
			captchaInput = (EditText) this.findViewById(SamaViewIds.captchaInput);
			loginButton = (Button) this.findViewById(SamaViewIds.loginButton);

			captchaImage = (ImageView) this.findViewById(SamaViewIds.captchaImage);
			backgroundLayout = (RelativeLayout) this.findViewById(SamaViewIds.backgroundLayout);
			loginBox = (RelativeLayout) this.findViewById(SamaViewIds.loginBox);
			
			spacerTop = (LinearLayout) this.findViewById(SamaViewIds.spacerTop);
			spacerMiddle = (LinearLayout) this.findViewById(SamaViewIds.spacerMiddle);
			spacerBottom = (LinearLayout) this.findViewById(SamaViewIds.spacerBottom);
			
			reloadButton = (ImageButton) this.findViewById(SamaViewIds.reloadButton);

	         backgroundLayout.setBackgroundDrawable(new BitmapDrawable(
	         sama.framework.assets.BitmapLoader.loadBitmap(
	         "background_Login.jpg",
	         sama.framework.assets.BitmapLoader.assets)));
	         
	         reloadButton.setBackgroundDrawable(new BitmapDrawable(
	         sama.framework.assets.BitmapLoader.loadBitmap(
	         "reload.png",
	         sama.framework.assets.BitmapLoader.assets)));
	         
	         // This local params shadows the VariableScope field for the rest of the block; the
	         // reload button becomes a square as tall as the captcha image.
	         ViewGroup.LayoutParams params = reloadButton.getLayoutParams();
	         int height = captchaImage.getLayoutParams().height;
	         params.height = height;
	         params.width = height;
	         
	         this.reloadButton.setOnClickListener(new CaptchaRefreshListener(this));
	         
	         // Top padding is 43% and bottom padding 2% of the screen height, as computed by
	         // SamaUtils.heightPercent.
	         backgroundLayout.setPadding(0, SamaUtils.heightPercent(this, 43), 0, SamaUtils.heightPercent(this, 2));
	         
	         loginBox.setBackgroundDrawable(new BitmapDrawable(
		         sama.framework.assets.BitmapLoader.loadBitmap(
		         "login-box.png",
		         sama.framework.assets.BitmapLoader.assets)));
	         
	         loginBox.getLayoutParams().height = SamaUtils.heightPercent(this, 55);
	         
	         // The username and login labels take the captcha label's width, 25% of the screen
	         // width.
	         params = captchaLabel.getLayoutParams();
	         params.width = SamaUtils.widthPercent(this, 25);
	         usernameLabel.getLayoutParams().width = params.width;
	         loginLabel.getLayoutParams().width = params.width;
	         
	         // All three spacers share the top spacer's height of 8% of the screen height.
	         params = spacerTop.getLayoutParams();
	         params.height = SamaUtils.heightPercent(this, 8);
	         spacerMiddle.getLayoutParams().height = params.height;
	         spacerBottom.getLayoutParams().height = params.height;
	         
	         captchaImage.getLayoutParams().width = SamaUtils.widthPercent(this, 45);
	         
	         loginButton.setBackgroundDrawable(new BitmapDrawable(
		         sama.framework.assets.BitmapLoader.loadBitmap(
		         "btn.png",
		         sama.framework.assets.BitmapLoader.assets)));
	         
	         loginButton.setOnClickListener(new LoginClickListener(this));
			
			// Later captchas come from the reload button through CaptchaRefreshListener.
			requestCaptcha();

		}
	}
}
