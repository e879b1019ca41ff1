package com.ralvivik.mobile.portal.engine;

import exir.core.ExirContext;
import exir.data.DataManager;

/**
 * Adds nothing to DataManager except a constructor that takes an ExirContext.
 */
public final class ContentLoader extends DataManager {
	public ContentLoader(ExirContext context) {
		super(context);
	}
}
