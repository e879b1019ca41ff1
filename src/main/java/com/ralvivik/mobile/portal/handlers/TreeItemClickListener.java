/*
 * Selects the clicked view's tagged node index on its CellInfo portlet, which must be an
 * ExirTreeviewPage.
 */
package com.ralvivik.mobile.portal.handlers;

import android.view.View;

import exir.pageManager.ExirTreeviewPage;

final class TreeItemClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		CellInfo info = (CellInfo) v.getTag();

		((ExirTreeviewPage) info.portlet).selectNode(info.index);
	}

}
