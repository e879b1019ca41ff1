/*
 * When run, puts the search button's find icon back, undoing the close icon that
 * SearchClickListener sets; refreshSearchButton posts it to the UI thread. A non-empty theme path
 * is resolved and loaded from assets, otherwise the built-in find drawable is used.
 */
package sama.framework.app.transparentPortlet.search;

import com.dalvilia.DrawableIds;

import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;

final class SearchButtonStyler implements Runnable {

	private TransparentSearchPortlet portlet;

	SearchButtonStyler(TransparentSearchPortlet portlet) {
		this.portlet = portlet;
	}

	@Override
	public final void run() {
		String btnFind = ThemeConfig.getInstance().searchToolbarFind;

		if (btnFind != null && btnFind.length() > 0) {
			btnFind = SamaUtils.resolveDownloadPath(btnFind);
			this.portlet.searchButton.setBackgroundDrawable(BitmapLoader
					.loadDrawable(btnFind, this.portlet.getAssets()));
		} else {
			this.portlet.searchButton
					.setBackgroundResource(DrawableIds.searchFind);
		}
	}
}
