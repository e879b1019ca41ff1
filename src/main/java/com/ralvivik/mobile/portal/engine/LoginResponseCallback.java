/*
 * Handles the server reply to the login request sent by LoginClickListener. A null reply is
 * treated as a network failure: the form is re-enabled and started is cleared. A reply whose
 * extracted body is exactly <success>1</success> copies the second buffer, the raw reply, the
 * username and the password hash into four named script variables. It then raises the configured
 * signal and pushes a PageStub onto the page stack. Any other reply resets started, asks for a new
 * captcha and shows the server's error text.
 */
package com.ralvivik.mobile.portal.engine;

import exir.util.Logger;
import exir.variables.Variable;
import exir.webserviceManager.ResponseListener;

final class LoginResponseCallback implements ResponseListener {

    private AutomationLoginPage loginPage;

    LoginResponseCallback(AutomationLoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final void onResult(Object args, StringBuffer r, StringBuffer c) {
        // Runs before every branch, each of which then calls waitPage.finish().
        loginPage.awaitWaitPage();
        if (r == null) {
            loginPage.loginButton.setEnabled(true);
            loginPage.started = false;
            loginPage.waitPage.finish();
            loginPage.showMessageOnUi("بروز خطا در اتصال به شبکه");
            return;
        } else {
            String res = AutomationLoginPage.extractResponse(r.toString());
            if (res.compareTo("<success>1</success>") == 0) {
                // Each variable is looked up by a name held in loginPage; a missing one is logged
                // and skipped, so the remaining variables are still set.
                Variable t = loginPage.commandRunner.getVariableStore()
                        .getVariable(loginPage.cookieVariable);
                if (t == null) {
                    Logger.log("variable not available : " +
                            loginPage.cookieVariable);
                } else {
                    // The second response buffer c is stored here.
                    t.setValue(c.toString());
                }
                t = loginPage.commandRunner.getVariableStore()
                        .getVariable(loginPage.resultVariable);
                if (t == null) {
                    Logger.log("variable not available : " +
                            loginPage.resultVariable);
                } else {
                    t.setValue(r.toString());
                }
                t = loginPage.commandRunner.getVariableStore()
                        .getVariable(loginPage.usernameVariable);
                if (t == null) {
                    Logger.log("variable not available : " +
                            loginPage.usernameVariable);
                } else {
                    // captchaText holds the username text captured in LoginClickListener.
                    t.setValue(loginPage.captchaText.toString());
                }
                t = loginPage.commandRunner.getVariableStore()
                        .getVariable(loginPage.passwordVariable);
                if (t == null) {
                    Logger.log("variable not available : " +
                            loginPage.passwordVariable);
                } else {
                    // baseUrl holds the MD5 hex of the password alone, not the token-combined hash
                    // sent to the server.
                    t.setValue(loginPage.baseUrl);
                }
                // started stays true on success, so further taps on the form only show the waiting
                // message.
                loginPage.waitPage.finish();
                loginPage.commandRunner.getSignalStore()
                        .raise(loginPage.doSignal);
                // The login page joins the service's open pages.
                loginPage.commandRunner.context.getPageFactory()
                        .addPageToStack(new PageStub(this, loginPage.commandRunner.context,
                                loginPage));
            } else {
                loginPage.started = false;
                loginPage.waitPage.finish();
                loginPage.requestCaptcha();
                // Strips the error tags, so a body such as <error>bad code</error> is shown as bad
                // code.
                loginPage.showMessageOnUi(res.replace("<error>", "")
                        .replace("</error>", ""));
            }
        }
    }
}
