/*
 * Fills the query box from a tapped recent search: the view's tag is a SearchRecord whose toString
 * is its title.
 */
package sama.framework.app.transparentPortlet.search;

import android.view.View;

final class RecentSearchClickListener implements View.OnClickListener {

	private TransparentSearchPortlet portlet;

	RecentSearchClickListener(TransparentSearchPortlet portlet) {
		this.portlet = portlet;
	}

	@Override
	public final void onClick(View arg0) {
		this.portlet.queryInput.setText(arg0.getTag().toString());
	}
}
