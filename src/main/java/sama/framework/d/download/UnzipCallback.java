/*
 * Receives the number of files written when a dialog-driven extraction finishes; it is called on
 * the worker thread.
 */
package sama.framework.d.download;

public interface UnzipCallback {
    public void onFinished(int count);
}
