/*
 * Carries an alert's message, title and listener so that Portlet.showDialogOnUi can pass it to
 * runOnUiThread. When run, it shows the dialog on its portlet with a single confirm button.
 */
package sama.framework.app;

import android.content.DialogInterface;

final class DialogRunnable implements Runnable {
    private final String message;
    private final String title;
    private final DialogInterface.OnClickListener listener;
    private Portlet portlet;

    DialogRunnable(Portlet portlet, String message, String title, DialogInterface.OnClickListener listener) {
        this.portlet = portlet;
        this.message = message;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public final void run() {
        portlet.showAlertDialog(message, title, listener);
    }
}
