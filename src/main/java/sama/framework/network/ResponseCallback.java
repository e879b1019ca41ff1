package sama.framework.network;

/**
 * Receives the text result of a download or upload, on the thread that did the work.
 */
public interface ResponseCallback {

	void onResponse(StringBuffer response);
}
