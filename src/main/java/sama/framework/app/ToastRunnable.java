/*
 * Holds a page and a message so that showMessageOnUi can post the styled toast through
 * runOnUiThread.
 */
package sama.framework.app;

final class ToastRunnable implements Runnable {
    private final String message;
    private Portlet portlet;

    ToastRunnable(Portlet portlet, String message) {
        this.portlet = portlet;
        this.message = message;
    }

    @Override
    public final void run() {
        portlet.showToastMessage(message);
    }
}
