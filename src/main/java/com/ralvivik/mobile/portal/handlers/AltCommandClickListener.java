/*
 * Click handler that turns a tap into an options-menu selection on the owner's portlet, passing
 * the stored command's id and an empty caption.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

import sama.framework.app.MenuItem;
import sama.framework.app.menu.OptionItem;

final class AltCommandClickListener implements View.OnClickListener {
	private MenuBuilder owner;
	private final MenuItem command;

	AltCommandClickListener(MenuBuilder owner, MenuItem command) {
		this.owner = owner;
		this.command = command;
	}

	@Override
	public final void onClick(View v) {
		this.owner.portlet.onOptionsItemSelected(new OptionItem(
				this.command.id, ""));
	}

}
