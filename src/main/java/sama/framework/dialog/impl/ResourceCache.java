package sama.framework.dialog.impl;

import sama.framework.app.AppViewer;
import sama.framework.dialog.TextMatcher;

/**
 * The text panel of the current page: each line given is shown as a message on it, from any
 * thread.
 */
public class ResourceCache implements TextMatcher {
	private static ResourceCache instance;

	ResourceCache() {
	}

	public static ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();
		}
		return instance;
	}

	@Override
	public final void appendLine(String line) {
		AppViewer.getInstance().getCurrentPortlet().showMessageOnUi(line);
	}
}
