/*
 * Runs a search when the search button is clicked. It checks the query and the targets, saves the
 * query as a recent search unless it is already stored, and swaps the button to its close icon. It
 * then installs a fresh WrappedTextAdapter on the results list and tells the subclass through
 * onSearchExecuted. SearchResultPoster later adds lines to the adapter stored in resultAdapter.
 */
package sama.framework.app.transparentPortlet.search;

import android.view.View;

import com.dalvilia.DrawableIds;

import exir.pageManager.WrappedTextAdapter;

import java.util.Vector;

import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;
import sama.framework.display.ThemeConfig;

final class SearchClickListener implements View.OnClickListener {

	private TransparentSearchPortlet portlet;

	SearchClickListener(TransparentSearchPortlet portlet) {
		this.portlet = portlet;
	}

	@Override
	public final void onClick(View arg0) {
		// getNormalizedQuery also rewrites the input box; a one-character query such as "a" stops
		// at the next check, while "ab" passes.
		final String query = this.portlet.getNormalizedQuery();
		if (query == null || query.length() <= 1) {
			this.portlet.showMessage(this.portlet.shortQueryMessage);
			return;
		}
		Vector targets = this.portlet.getSearchTargets();
		if (targets == null || targets.size() == 0) {
			this.portlet.showMessage(this.portlet.emptyQueryMessage);
			return;
		}
		// Filter values are joined with a leading comma that substring(1) drops: values A and B
		// give ",A,B" and then "A,B", and no values give an empty string, which is also what gets
		// saved.
		StringBuffer targetBuffer = new StringBuffer();
		Vector values = this.portlet.getFilterValues();
		for (int i = 0; i < values.size(); i++) {
			targetBuffer.append(',').append(values.elementAt(i).toString());
		}
		String targetsInString = "";
		if (targetBuffer.length() > 0) {
			targetsInString = targetBuffer.substring(1).toString();
		}

		if (!LastSearchStore.getInstance().containsQuery(query, targetsInString)) {
			SearchRecord newRecord = new SearchRecord(-1, query,
					targetsInString, "", this.portlet.filterKey);
			LastSearchStore.getInstance().update(newRecord);
		}
		
		String btnClose = ThemeConfig.getInstance().searchToolbarClose;
		
		if(btnClose != null && btnClose.length() > 0){
			btnClose = SamaUtils.resolveDownloadPath(btnClose);
			this.portlet.searchButton.setBackgroundDrawable(BitmapLoader.loadDrawable(btnClose, this.portlet.getAssets()));
		}else{
			this.portlet.searchButton.setBackgroundResource(DrawableIds.searchClose);
		}
		
		this.portlet.resultAdapter = new WrappedTextAdapter(this.portlet, SamaUtils.stripDiacritics(query),
				this.portlet.defaultTypeface,
				this.portlet.exactMatchCheckBox.isChecked(), TransparentSearchPortlet.textSize);
		this.portlet.resultsList.setAdapter(this.portlet.resultAdapter);

		this.portlet.onSearchExecuted();
	}

}
