/*
 * Handles the captcha image answer for AutomationLoginPage. Unless handleResponse has dealt with
 * the error code, it reports a network error or a missing image, or else shows the image on the UI
 * thread and starts a getPassToken request to the same URL, answered by TokenResponseCallback.
 */
package com.ralvivik.mobile.portal.engine;

import exir.webserviceManager.HttpRequestTask;

final class LoginResponseHandler implements exir.webserviceManager.ResponseListener {
	final AutomationLoginPage page;
	
	LoginResponseHandler(AutomationLoginPage page) {
		this.page = page;
	}
	
	@Override
	public final void onResult(Object sender, StringBuffer errorCode, StringBuffer value) {
	    if (!page.handleResponse(errorCode)) {
	        HttpRequestTask loginRequest = (HttpRequestTask)sender;
	        if (errorCode == null || value == null) {
	            page.waitPage.finish();
	            page.showMessageOnUi("بروز خطا در اتصال به شبکه");
	            
	        } else if (loginRequest.getResult() == null) {
	            page.waitPage.finish();
	            page.showMessageOnUi("تصویر کپچا موجود نیست");
	            
	        } else {
	            page.runOnUiThread(new BackgroundImageRunnable(this, loginRequest));               
	            page.response = value;
	            String url = page.automationUrl;
	            String params = "action=getPassToken&module=Login&outputType=xml";
	            TokenResponseCallback callback = new TokenResponseCallback(page);
	            // The answer text, also kept in page.response, is sent as the cookie of the token
	            // request.
	            String cookie = page.response.toString();

	            HttpRequestTask requestManager = new HttpRequestTask(
	                    url, params, callback, 1, "", false, cookie);
	            requestManager.start();
	        }
	    }
	}
}
