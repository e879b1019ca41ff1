/*
 * On each click, asks the given AutomationLoginPage for a new captcha, which also reopens its wait
 * page.
 */
package com.ralvivik.mobile.portal.engine;

import android.view.View;

final class CaptchaRefreshListener implements View.OnClickListener {

	private AutomationLoginPage page;
	
	CaptchaRefreshListener(AutomationLoginPage page) {
		this.page = page;
	}
	
	@Override
	public final void onClick(View v) {
		page.requestCaptcha();
			
		}	
}
