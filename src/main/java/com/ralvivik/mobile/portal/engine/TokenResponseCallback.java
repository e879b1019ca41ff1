/*
 * Receives the token request reply. Unless handleResponse consumes it, a null or empty reply is
 * reported as a network error. Otherwise the extracted body is stored as capturedToken, which
 * LoginClickListener mixes into the password hash.
 */
package com.ralvivik.mobile.portal.engine;

import exir.webserviceManager.ResponseListener;

final class TokenResponseCallback implements ResponseListener {

    private AutomationLoginPage loginPage;

    TokenResponseCallback(AutomationLoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final void onResult(Object args, StringBuffer buff,
                               StringBuffer buff2) {

        if (!loginPage.handleResponse(buff)) {
            if (buff == null || buff.length() <= 0) {
                loginPage.waitPage.finish();
                loginPage.showMessageOnUi("بروز خطا در اتصال به شبکه");
            } else {
                String result = AutomationLoginPage.extractResponse(
                        buff.toString());
                loginPage.capturedToken = result;
                loginPage.waitPage.finish();
            }
        }
    }
}
