/*
 * Click handler that first stores its index on the owner's portlet, which must be a PageHolder. It
 * then sends the stored command's id as an options-menu selection, so the portlet already holds
 * the index when it handles the command.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

import exir.pageManager.PageHolder;
import sama.framework.app.MenuItem;
import sama.framework.app.menu.OptionItem;

final class IndexedCommandClickListener implements View.OnClickListener {
	private MenuBuilder owner;
	private final int index;
	private final MenuItem command;

	IndexedCommandClickListener(MenuBuilder owner, int index, MenuItem command) {
		this.owner = owner;
		this.index = index;
		this.command = command;
	}

	@Override
	public final void onClick(View v) {
		((PageHolder) this.owner.portlet).setIndex(this.index);
		this.owner.portlet.onOptionsItemSelected(new OptionItem(
				this.command.id, ""));
	}

}
