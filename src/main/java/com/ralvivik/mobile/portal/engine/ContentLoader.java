package com.ralvivik.mobile.portal.engine;

import exir.context.AppContext;
import exir.data.DataManager;

/**
 * Adds nothing to DataManager except a constructor that takes an AppContext.
 */
public final class ContentLoader extends DataManager {
	public ContentLoader(AppContext context) {
		super(context);
	}
}
