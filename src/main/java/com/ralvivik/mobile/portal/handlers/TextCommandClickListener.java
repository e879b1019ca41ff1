/*
 * Click handler for a text command. It finds the command by the id in the label's tag in the
 * owner's cache. If the command has children it shows them in a CommandListDialog; otherwise it
 * sends the command's id and caption as an option. Unknown ids are logged.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;
import android.widget.TextView;

import exir.util.Logger;
import com.ralvivik.mobile.portal.utils.dialog.CommandListDialog;
import sama.framework.app.MenuItem;
import sama.framework.app.menu.OptionItem;

final class TextCommandClickListener implements View.OnClickListener {
	private MenuBuilder owner;
	private final TextView label;

	TextCommandClickListener(MenuBuilder owner, TextView label) {
		this.owner = owner;
		this.label = label;
	}

	// handle clicks on a custom text command
	@Override
	public final void onClick(View v) {
		// The tag must be an Integer; a null tag throws on unboxing.
		int id = (Integer) this.label.getTag();
		MenuItem cmd = this.owner.cache.findById(id);
		if (cmd != null) {
			if (cmd.getChildCount() > 0) {
				new CommandListDialog(this.owner.portlet, cmd.children, cmd)
						.show();
			} else {
				this.owner.portlet.onOptionsItemSelected(new OptionItem(
						cmd.id, cmd.caption));
			}

		} else {
			Logger.log(">>> command not found : " + id);
		}
	}

}
