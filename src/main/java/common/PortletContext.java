package common;

import android.content.Intent;

import utils.registry.ObjectRegistry;

/**
 * The launch Intent of a portlet. Object extras arrive as ObjectRegistry ids (AppViewer stores
 * them there), and getObject hands each such object back once.
 */
public final class PortletContext {

	public final Intent intent;

	public PortletContext(Intent intent) {
		this.intent = intent;
	}

	/**
	 * The object stored under the id that the named extra carries, or null when the extra is
	 * missing or its object was already taken.
	 */
	public Object getObject(String name) {
		if (intent == null || !intent.hasExtra(name)) {
			return null;
		}
		return ObjectRegistry.getInstance().take(intent.getIntExtra(name, -1));
	}
}
