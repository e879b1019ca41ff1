/*
 * Web-service request that asks for a captcha before making the real call. startRequest gathers
 * the call settings and parameters as the base does, without the mobile number, adds captcha
 * service settings from the arguments, and requests a captcha instead of sending. When the user
 * answers, checkCaptcha appends the captcha key and typed value to the stored parameters and sends
 * the original method, so the service gets the licence key, captcha key and captcha value in one
 * call. Replies still go through the inherited onResult.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.Display;

import com.garrinix.DefaultApp;

import exir.command.CommandExecutor;
import exir.data.DataSource;
import exir.data.Row;
import exir.variables.VariableScope;
import exir.webserviceManager.ExirWebServiceWaitPage;
import exir.webserviceManager.WebAccess;

import java.util.Vector;

import sama.framework.app.AppViewer;

public final class WebServiceCaptchaRequest extends BaseWebServiceRequest
{
	private String		captchaSoapAction;
	private String		getCaptchaMethodName;
	private String		checkCaptchaMethodName;
	private String		captchaUrl;

	public WebServiceCaptchaRequest(final CommandExecutor c)
	{
		super(c);
	}

	/**
	 * Uses the same size as the base, the display width and half of it, but sends no mobile
	 * number. It posts to the captcha settings read in startRequest, so startRequest must run
	 * first.
	 */
	@Override
	public void requestCaptcha(final CaptchaPage c)
	{
		captchaPage = c;

		Vector p = new Vector();
		Display d;

		d = DefaultApp.portlet.getWindowManager().getDefaultDisplay();

		String w = String.valueOf(d.getWidth());
		String h = String.valueOf(d.getWidth() / 2);

		p.addElement(new String("width"));
		p.addElement(new String(w));
		p.addElement(new String("height"));
		p.addElement(new String(h));

		postSoap(captchaSoapAction, getCaptchaMethodName, captchaUrl, p);

	}

	@Override
	public void checkCaptcha(final CaptchaPage c, final String chpTxt)
	{
		captchaPage = c;

		// Appends to the shared params after the licence key, so each check adds another
		// CaptchaKey/CaptchaVal pair. captchaKey comes from the GetCaptcha reply parsed in
		// onResult. The request goes to the original url and method, not to the captcha service.
		params.addElement(new String("CaptchaKey"));
		params.addElement(new String(captchaKey));
		params.addElement(new String("CaptchaVal"));
		params.addElement(new String(chpTxt));

		String req = buildEnvelope(params, methodName);
		sendRequest(url, req, soapAction);
	}

	@Override
	public void startRequest(final VariableScope arguments)
	{
		if (WebAccess.status.isEnabled())
		{
			lastPage = AppViewer.getInstance().getCurrentPortlet();
			params = new Vector();
			soapAction = arguments.getVariable("SOAPAction").getValue();
			methodName = arguments.getVariable("methodName").getValue();
			url = arguments.getVariable("url").getValue();
			resultSignalName = arguments.getVariable("resultSignalName").getValue();
			resultVariable = arguments.getVariable("resultVariable").getName();

			// Each of these argument variables must exist, because getValue is called on the
			// result without a null check.
			captchaUrl = arguments.getVariable("captchaUrl").getValue();
			captchaSoapAction = arguments.getVariable("captchaSoap").getValue();
			getCaptchaMethodName = arguments.getVariable("getCaptchaMethod").getValue();
			checkCaptchaMethodName = arguments.getVariable("checkCaptchaMethod").getValue();

			if (arguments.getVariable("ds") != null)
			{
				DataSource ds = arguments.getVariable("ds").getDataSource();
				Vector rows = ds.getRows();
				for (int i = 0; i < rows.size(); i++)
				{
					Row row = ds.getRow(i);
					params.addElement(row.getValueByName("name"));
					params.addElement(row.getValueByName("value"));
				}
			}

			AppContext appLevelVariables = AppContext.getInstance();
			// Added after any data-source pairs, so the licence key value is the last entry before
			// checkCaptcha appends its pairs.
			params.addElement(new String("licenceKey"));
			params.addElement(new String(appLevelVariables.licenceKey));

			try
			{
				if (waitPage != null)
					waitPage.finish();
				waitPage = null;
			}
			catch (Exception ex)
			{
			}

			// Sends the captcha request instead of the real call. The real call is only sent from
			// checkCaptcha.
			requestCaptcha(null);
		}

	}

	@Override
	public void setWaitPage(final ExirWebServiceWaitPage waitPage)
	{
		this.waitPage = waitPage;
	}

}
