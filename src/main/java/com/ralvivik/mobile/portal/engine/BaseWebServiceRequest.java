/*
 * Builds SOAP envelopes from name/value pairs, posts them through HttpRequestTask while a wait
 * page is shown, and acts on the text of the reply. startRequest collects the script's arguments,
 * any data-source rows, the mobile number and the licence key into params, then sendRequest closes
 * any old wait page, opens a new one and starts the task. onResult, called with the reply, waits
 * until setWaitPage has supplied the page, stores the reply in the script variable, and then
 * signals success, shows an error, opens the captcha page, or puts a new licence key into params
 * and resends the original call.
 */
package com.ralvivik.mobile.portal.engine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Display;

import com.garrinix.DefaultApp;

import exir.command.CommandExecutor;
import exir.data.DataSource;
import exir.data.Row;
import exir.variables.Variable;
import exir.variables.VariableScope;
import exir.webserviceManager.ExirWebServiceWaitPage;
import exir.webserviceManager.RequestManager;
import exir.webserviceManager.ResponseListener;
import exir.webserviceManager.HttpRequestTask;
import exir.webserviceManager.WebAccess;

import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.d.text.TextUtils;
import utils.registry.ObjectRegistry;

public class BaseWebServiceRequest implements ResponseListener, RequestManager
{
	/**
	 * Kept with methodName and url so the original call can be rebuilt and resent once a captcha
	 * check returns a new licence key.
	 */
	protected String				soapAction;
	protected String				methodName;
	protected String				url;
	/**
	 * Taken from the last GetCaptcha reply in onResult and sent back by checkCaptcha.
	 */
	protected String				captchaKey;
	/**
	 * Portlet that was current when startRequest ran; it is handed to the captcha page through the
	 * object registry.
	 */
	protected Portlet				lastPage;
	/**
	 * Volatile so the polling loop in onResult reads the field again on each pass and sees the
	 * page set by setWaitPage.
	 */
	protected volatile ExirWebServiceWaitPage	waitPage;
	/**
	 * Flat list of alternating entries: even indexes hold element names, odd indexes hold their
	 * values. The licence key value is kept as the last entry because the captcha path in onResult
	 * replaces exactly that entry.
	 */
	protected Vector				params;
	/**
	 * Signalled only when a reply carries an empty ErrorMessage element.
	 */
	protected String				resultSignalName;
	/**
	 * Name of the script variable that receives the reply text.
	 */
	protected String resultVariable;
	private HttpRequestTask		request;
	private CommandExecutor	portal;
	/**
	 * Set by cancel and never cleared, so every later reply to this instance is dropped.
	 */
	private boolean	cancelled;
	/**
	 * Cleared by each sendRequest; when true, onResult stores the task's response object instead
	 * of the reply text.
	 */
	private boolean returnsRawResponse;
	/**
	 * Static, so all instances share one captcha page; onResult finishes it and clears it after
	 * handling a reply.
	 */
	protected static CaptchaPage	captchaPage	= null;

	public BaseWebServiceRequest(final CommandExecutor context)
	{
		portal = context;
	}

	/**
	 * Turns the pair list into child elements. For example, ["width","720","height","360"] gives
	 * <width>720</width><height>360</height>. The list must have an even size, because a trailing
	 * name with no value makes elementAt(i + 1) throw. A null list gives "". Names are written as
	 * they are and only values are escaped.
	 */
	private static String buildParams(final Vector params)
	{
		if (params != null)
		{
			StringBuffer body = new StringBuffer();
			for (int i = 0, size = params.size(); i < size; i += 2)
			{
				String name = (String) params.elementAt(i);
				String value = (String) params.elementAt(i + 1);

				// Only the parameter name is logged, not its value.
				exir.util.Logger.log("param:" + name);
				body.append("<" + name + ">" + escapeXmlText(value) + "</" + name + ">");
			}
			return body.toString();
		}
		return "";
	}

	/**
	 * Escapes the three characters that matter in element text. For example, a<b&c becomes
	 * a&lt;b&amp;c. Quotes are left alone because values only go into element content. A null
	 * input returns null, which the append in buildParams writes as the text "null".
	 */
	private static String escapeXmlText(final String text)
	{
		if (text == null)
			return null;
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			switch (ch)
			{
				case '&':
					out.append("&amp;");
					break;
				case '<':
					out.append("&lt;");
					break;
				case '>':
					out.append("&gt;");
					break;
				default:
					out.append(ch);
			}
		}
		return out.toString();
	}

	/**
	 * Wraps the parameters in an element named after the method, in the tempuri namespace, inside
	 * a SOAP 1.1 envelope body. The method name is inserted without escaping.
	 */
	protected static String buildEnvelope(final Vector params, final String method)
	{
		StringBuffer strb = new StringBuffer();
		strb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		strb.append(
				"<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' " +
						"xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/' " +
						"xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' " +
						"xmlns:xsd='http://www.w3.org/2001/XMLSchema'>" +
						"<SOAP-ENV:Body>");
		strb.append("<" + method + " xmlns=\"http://tempuri.org/\">");
		strb.append(buildParams(params));
		strb.append("</" + method + ">");
		strb.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");

		return strb.toString();
	}

	/**
	 * The captcha image is requested from the captcha service (AppContext.captchaServiceUrl) at
	 * display width by half that height, e.g. 720 gives 720x360, together with the mobile number.
	 */
	public void requestCaptcha(final CaptchaPage c)
	{
		// Stored in the shared static field so that onResult can finish this page once the reply
		// arrives.
		captchaPage = c;

		Vector p = new Vector();
		Display d;

		d = DefaultApp.portlet.getWindowManager().getDefaultDisplay();

		String w = String.valueOf(d.getWidth());
		String h = String.valueOf(d.getWidth() / 2);

		p.addElement(new String("MobileNo"));
		p.addElement(new String(AppContext.getInstance().mobileNo));
		p.addElement(new String("width"));
		p.addElement(new String(w));
		p.addElement(new String("height"));
		p.addElement(new String(h));

		postSoap("http://tempuri.org/GetCaptcha", "GetCaptcha", AppContext.getInstance().captchaServiceUrl, p);

	}

	/**
	 * Needs an earlier GetCaptcha reply, because new String(captchaKey) throws a
	 * NullPointerException while captchaKey is still null. The check goes to the captcha service,
	 * not to the original method.
	 */
	public void checkCaptcha(final CaptchaPage c, final String chpTxt)
	{
		captchaPage = c;

		Vector p = new Vector();

		p.addElement(new String("CaptchaKey"));
		p.addElement(new String(captchaKey));
		p.addElement(new String("MobileNo"));
		p.addElement(new String(AppContext.getInstance().mobileNo));
		p.addElement(new String("CaptchaVal"));
		p.addElement(new String(chpTxt));

		postSoap("http://tempuri.org/CheckCaptcha", "CheckCaptcha", AppContext.getInstance().captchaServiceUrl, p);
	}

	public void startRequest(final VariableScope arguments)
	{
		// When web access is disabled, nothing is sent and no fields change.
		if (WebAccess.status.isEnabled())
		{
			lastPage = AppViewer.getInstance().getCurrentPortlet();
			params = new Vector();
			soapAction = arguments.getVariable("SOAPAction").getValue();
			methodName = arguments.getVariable("methodName").getValue();
			url = arguments.getVariable("url").getValue();
			resultSignalName = arguments.getVariable("resultSignalName").getValue();
			// Takes the variable's name rather than its value, so that onResult can look up the
			// target later.
			resultVariable = arguments.getVariable("resultVariable").getName();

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

			// Added after any data-source pairs so that the licence key value stays the final
			// entry, which onResult's captcha branch overwrites.
			params.addElement(new String("MobileNo"));
			params.addElement(new String(appLevelVariables.mobileNo));
			params.addElement(new String("licenceKey"));
			params.addElement(new String(appLevelVariables.licenceKey));

			String req = buildEnvelope(params, methodName);

			// Closes any wait page left from an earlier call. Errors from finish are swallowed so
			// the request still goes out.
			try
			{
				if (waitPage != null)
					waitPage.finish();
				waitPage = null;
			}
			catch (Exception ex)
			{
			}
			sendRequest(url, req, soapAction);
		}

	}

	/**
	 * Called with the wait page that sendRequest started. It ends the poll in onResult.
	 */
	@Override
	public void setWaitPage(final ExirWebServiceWaitPage waitPage)
	{
		this.waitPage = waitPage;
	}

	@Override
	public final void onResult(final Object sender, final StringBuffer result, final StringBuffer errorMessage)
	{
		// Once cancel has run, the reply is ignored completely: the wait page is not closed and no
		// variable is set.
		if(cancelled)
		{
			return;
		}
		// Blocks the calling thread, polling every 100 ms, until setWaitPage has supplied the page
		// that the messages go to.
		while (waitPage == null)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		// A null reply means the connection failed, and the literal "invalid" and an empty reply
		// each get a fixed message. Each of these three cases finishes the wait page and returns
		// before any variable is set.
		if (result == null)
		{
			waitPage.showConnectionError();
			waitPage.finish();
			return;
		}
		else if (result.toString().compareTo("invalid") == 0)
		{
			waitPage.showMessage("\u0639\u062f\u0645 \u062f\u0633\u062a\u0631\u0633\u064a \u0628\u0647 \u0633\u0631\u0648\u064a\u0633");
			waitPage.finish();
			return;
		}
		else if (result.toString().length() == 0)
		{
			waitPage.showMessage("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627\u064a \u062f\u0627\u062e\u0644\u064a \u0633\u0631\u0648\u0631");
			waitPage.finish();
			return;
		}

		waitPage.finish();

		StringBuffer modifiedResult = new StringBuffer(result.toString());
		// Every U+06CC is replaced with U+064A, but only in the stored copy. All matching below
		// still runs on the original result.
		TextUtils.replaceAll(modifiedResult, "\u06cc", "\u064a");

		Variable var = portal.getVariable(resultVariable);
		// A missing variable only prints a stack trace, and the reply is still dispatched below.
		if (var == null)
			try
			{
				throw new Exception("webservice variable not defined: " + resultVariable);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		if (var != null)
		{
			if(returnsRawResponse)
				var.setValue(request.getResponse());
			else
				var.setValue(modifiedResult.toString());
		}

		// Order matters here. A fixed error-text prefix triggers a new captcha, then an empty
		// ErrorMessage element means success, then any other ErrorMessage is shown, and only after
		// that are captcha replies checked. A captcha reply with a non-empty ErrorMessage is
		// therefore treated as an error.
		if (result.toString().indexOf("<ErrorMessage>\u0646\u06cc\u0627\u0632 \u0628\u0647 \u0627\u0631\u0633\u0627\u0644 \u062a\u0648\u06a9\u0646 \u0645\u06cc \u0628\u0627\u0634\u062f.") >= 0)
		{
			// need captcha
			requestCaptcha(null);
		}
		else if (result.toString().indexOf("<ErrorMessage />") >= 0)
		{
			portal.getStateHolder().signal(resultSignalName);
		}
		else if (result.toString().indexOf("<ErrorMessage>") >= 0)
		{
			// 14 is the length of "<ErrorMessage>". For "<ErrorMessage>Bad</ErrorMessage>", i = 0
			// and j = 17, so substring(14, 17) gives "Bad".
			int i = result.toString().indexOf("<ErrorMessage>");
			int j = result.toString().indexOf("</ErrorMessage>");
			String msg = result.toString().substring(i + 14, j);
			waitPage.showMessage(msg);

		}
		else if (result.toString().indexOf("<GetCaptchaResult>") >= 0)
		{
			String body = result.toString();
			// 18 is the length of "<GetCaptchaResult>". The text between the tags is the Base64
			// image.
			int i = body.indexOf("<GetCaptchaResult>") + 18;
			int j = body.indexOf("</GetCaptchaResult>");
			String img = body.substring(i, j);

			// 12 is the length of "<CaptchaKey>". If the tag is missing, j is -1 and substring
			// throws outside the try.
			i = body.indexOf("<CaptchaKey>") + 12;
			j = body.indexOf("</CaptchaKey>");
			captchaKey = body.substring(i, j);

			try
			{
				// A failure in decoding or in starting the activity is caught and only printed, so
				// no captcha page appears. This request, the bitmap and lastPage reach CaptchaPage
				// as registry keys.
				byte[] rawImg = Base64.decode(img, Base64.DEFAULT);
				Bitmap bmpCaptcha = BitmapFactory.decodeByteArray(rawImg, 0, rawImg.length);
				Intent captchaIntent = new Intent(DefaultApp.appContext, CaptchaPage.class);
				captchaIntent.putExtra("webRequestObject", ObjectRegistry.getInstance().store(this));
				captchaIntent.putExtra("imageObject", ObjectRegistry.getInstance().store(bmpCaptcha));
				captchaIntent.putExtra("lastPageObject", ObjectRegistry.getInstance().store(lastPage));
				DefaultApp.portlet.startActivity(captchaIntent);
			}
			catch (Exception ex)
			{
				System.out.println("error in decode base64");
			}

			// Closes the captcha page that asked for this image, since a new one has just been
			// started.
			if (captchaPage != null)
			{
				captchaPage.finish();
				captchaPage = null;
			}

		}
		else if (result.toString().indexOf("<CheckCaptchaResponse") >= 0)
		{
			// A CheckCaptchaResponse with no CheckCaptchaResult counts as a wrong answer and gets
			// the fixed retry message.
			if (result.toString().indexOf("<CheckCaptchaResult>") >= 0)
			{
				String body = result.toString();
				// 20 is the length of "<CheckCaptchaResult>". The text between the tags becomes
				// the app-wide licence key.
				int i = body.indexOf("<CheckCaptchaResult>") + 20;
				int j = body.indexOf("</CheckCaptchaResult>");
				String licenceKey = body.substring(i, j);

				AppContext.getInstance().licenceKey = licenceKey;

				// Overwrites the final entry, which startRequest left as the old licence key
				// value. The original call is then rebuilt from the stored url, action and method,
				// and resent with a new wait page.
				params.removeElementAt(params.size() - 1);
				params.addElement(new String(AppContext.getInstance().licenceKey));

				String req = buildEnvelope(params, methodName);
				sendRequest(url, req, soapAction);

				if (captchaPage != null)
				{
					captchaPage.finish();
					captchaPage = null;
				}

			}
			else
			{
				waitPage.showMessage("\u06a9\u062f \u0627\u0645\u0646\u064a\u062a\u064a \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a. \u0644\u0637\u0641\u0627 \u0645\u062c\u062f\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u064a\u064a\u062f.");
			}

		}
		else
		{
			waitPage.showMessage("\u0628\u0631\u0648\u0632 \u062e\u0637\u0627 \u062f\u0631 \u0639\u0645\u0644\u064a\u0627\u062a. \u0644\u0637\u0641\u0627 \u0628\u0639\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u064a\u064a\u062f.");
		}

		// Runs after every branch above, so any captcha page still set is closed once a reply has
		// been handled.
		if (captchaPage != null)
		{
			captchaPage.finish();
			captchaPage = null;
		}

	}

	/**
	 * Shows the wait page through AppViewer, passing this request and the current portlet as
	 * registry keys, and then starts the HTTP task with this object as the listener, so the reply
	 * comes back through onResult.
	 */
	public final void sendRequest(final String url, final String serviceRequest, final String action)
	{

		AppViewer appViewer = AppViewer.getInstance();

		// The field is cleared, so onResult waits until the new page registers.
		if (waitPage != null)
			waitPage.finish();
		waitPage = null;

		Intent imageManagerIntent = new Intent(DefaultApp.appContext, ExirWebServiceWaitPage.class);
		imageManagerIntent.putExtra("requestManager", ObjectRegistry.getInstance().store(this));
		imageManagerIntent.putExtra("lastPage", ObjectRegistry.getInstance().store(appViewer.getCurrentPortlet()));

		appViewer.startPage(imageManagerIntent);

		// Reset on every send, so onResult stores the reply text unless something sets it again.
		returnsRawResponse = false;
		exir.util.Logger.log("(webRequest):>> " + action);
		request = new HttpRequestTask(url, serviceRequest, this, 2, action, false, null);
		request.execute();
	}

	/**
	 * Unlike startRequest, it sends the given properties as they are, with no mobile number or
	 * licence key added. When web access is disabled, nothing happens.
	 */
	protected final void postSoap(final String action, final String soapMethodName, final String path, final Vector properties)
	{
		if (WebAccess.status.isEnabled())
		{

			String requestString = buildEnvelope(properties, soapMethodName);

			sendRequest(path, requestString, action);

		}

	}

	/**
	 * Only sets the flag. onResult then returns at once for every later reply.
	 */
	@Override
	public final void cancel()
	{
		cancelled = true;
	}
}
