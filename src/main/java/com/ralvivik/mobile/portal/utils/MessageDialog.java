package com.ralvivik.mobile.portal.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain alert dialog of the book pages; the caller sets its icon, title, message and button.
 */
public final class MessageDialog extends AlertDialog {

	public MessageDialog(Context context) {
		super(context);
	}
}
