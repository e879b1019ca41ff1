/*
 * Handles a tap on the login form and sends a login request to the automation URL. It first checks
 * that a form response was received, that the security code and username fields are not empty, and
 * that no login is already running. It reads and writes fields of the shared AutomationLoginPage;
 * its started flag blocks repeat taps until LoginResponseCallback clears it on failure. The
 * password is sent only as a hash combined with the token that TokenResponseCallback stored in
 * capturedToken.
 */
package com.ralvivik.mobile.portal.engine;

import android.net.Uri;
import android.view.View;

import exir.webserviceManager.ResponseListener;
import exir.webserviceManager.HttpRequestTask;
import sama.framework.display.SamaUtils;

final class LoginClickListener implements View.OnClickListener {

    private AutomationLoginPage loginPage;

    LoginClickListener(AutomationLoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final void onClick(View v) {
        AutomationLoginPage loginPage = this.loginPage;
        // A null response means no form has been received, so nothing else is checked and no
        // request is sent.
        if (loginPage.response == null) {
            this.loginPage.showMessage("فرم دریافتی نا معتبر است دوباره سعی کنید");
            return;
        }
        // the password is hashed, then hashed again together with the server token
        loginPage.baseUrl = SamaUtils.md5Hex(
                loginPage.passwordInput.getText().toString());
        // baseUrl must be assigned first, because its value is the first part of this hash input.
        loginPage.sessionId = SamaUtils.md5Hex(
                loginPage.baseUrl + loginPage.capturedToken);

        String securityCode = loginPage.captchaInput.getText().toString();
        // Checks run in order (security code, then username, then the running flag), and only the
        // first failing check shows a message.
        if(securityCode.length() <= 0) loginPage.showMessage("" +
                " کد امنیتی نامعتبر است، نتیجه عبارت محاسباتی را وارد نمایید.");
        else {
            loginPage.captchaText = loginPage.usernameInput.getText();
            if (loginPage.captchaText.length() <= 0)
                loginPage.showMessage("لطفا نام كاربر و كلمه رمز مناسب را وارد نماييد.");
            else {
                if (loginPage.started) {
                    loginPage.showMessage("لطفا منتظر باشید");
                } else {
                    // Set before the request starts, so a second tap while waiting only shows a
                    // message; LoginResponseCallback resets it on network or login failure.
                    loginPage.started = true;
                    loginPage.openWaitPage();
                    // Only the username and security code are URL-encoded; the hash and token are
                    // inserted as they are.
                    String args = "action=login&module=Login&pass=" + loginPage.sessionId +
                            "&captcha=" + Uri.encode(securityCode) +
                            "&token=" + loginPage.capturedToken +
                            "&username=" + Uri.encode(loginPage.captchaText.toString()) + "&outputType=xml";
                    // The received form response text is passed as the last request argument.
                    ResponseListener rl = new LoginResponseCallback(loginPage);
                    (new HttpRequestTask(loginPage.automationUrl, args,
                            rl, 1, "", false,
                            loginPage.response.toString())).execute();
                }
            }
        }
    }
}
