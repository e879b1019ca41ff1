/*
 * Styles list screens and finds named pages inside them. init styles the tree under root's first
 * child: plain TextViews get padding, colour, font and a width-based size, and selectable lists
 * get no divider plus the list selector. findPage clears foundPage, then runs findPageIn over the
 * main, content and extra containers in turn.
 */
package com.ralvivik.mobile.portal.handlers;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import com.ralvivik.mobile.portal.DrawableIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.adapters.HighlightAdapter;
import com.ralvivik.mobile.portal.adapters.ProfileListAdapter;
import com.ralvivik.mobile.portal.engine.AppContext;
import exir.data.DataSource;
import exir.variables.VariableScope;
import exir.language.Language;
import exir.pageManager.ExirView;
import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.cotainer.SelectableListView;
import utils.Theme;

public final class ListPageController extends BaseScreen {

	/**
	 * Result slot shared by findPage and the recursive findPageIn; it holds the first match until
	 * findPage clears it.
	 */
	private ExirView foundPage;

	private void applyStyles(ViewGroup group) {
		int n = group.getChildCount();
		Language l = Language.getInstance();
		boolean rtlEnabled = l.isEnabled();
		for (int i = 0; i < n; i++) {
			View child = group.getChildAt(i);
			// Selectable lists are ViewGroups too, but they fall to the else branch so their rows
			// are never descended into or restyled.
			if (ViewGroup.class.isAssignableFrom(child.getClass())
					&& !SelectableListView.class.isAssignableFrom(child.getClass())) {
				applyStyles((ViewGroup) child);
			} else {

				Class<? extends View> cls = child.getClass();
				// This is an exact class test, so subclasses of TextView are skipped.
				if (TextView.class == cls) {
					TextView tv = (TextView) child;

					tv.setPadding(0, 5, 10, 5);
					tv.setTextColor(AppContext.getInstance().theme.primaryColor);
					tv.setTypeface(Theme.getInstance().loadFont(BitmapLoader.assets));
					int textSize = 16;
					int screenWidth = AppViewer.getScreenWidth();
					// The comparison is strict: a 720-pixel screen keeps 16dp and wider screens
					// get 26dp.
					if (screenWidth > 720) {
						textSize = 26;
					}
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

				} else if (SelectableListView.class.isAssignableFrom(child.getClass())) {
					ListView list = (ListView) child;
					list.setDivider(null);
					list.setSelector(DrawableIds.listSelector);
				}

			}

		}
	}

	/**
	 * Does nothing once foundPage is set, so callers must clear it first. Every ListView and every
	 * non-group view met here is checked as an ExirView; other views are skipped.
	 */
	private void findPageIn(String pageName, ViewGroup layout) {

		if ((pageName == null) || (this.foundPage != null)) {
			return;
		}

		int childCount = layout.getChildCount();
		int n;

		for (n = 0; n < childCount; n++) {
			Class cls = ListView.class;
			View child = layout.getChildAt(n);
			Class<? extends View> childCls = child.getClass();
			// ListViews are not descended into even though they are groups; like leaf views, they
			// are tested as pages themselves.
			if (!cls.isAssignableFrom(childCls) && ViewGroup.class.isAssignableFrom(childCls)) {
				findPageIn(pageName, (ViewGroup) child);

				// Stops scanning this level as soon as a nested call has found the page.
				if (foundPage != null) {
					return;
				}
			} else {
				ExirView page = (child instanceof ExirView) ? (ExirView) child : null;
				// Names must be exactly equal; a view with a null description never matches.
				if ((page != null) && (page.getDescription() != null)
							&& (page.getDescription().compareTo(pageName) == 0)) {
					this.foundPage = page;
					return;
				}
			}
		}
	}

	@Override
	public final ArrayAdapter createAdapter(ListView listView, Vector vector, String titleProperty, String indexProperty, Object dataSource, Object variableStore, int highlightStart, int highlightEnd, int cellLayout, int highlightColor) {
		ArrayAdapter ae;
		// A non-empty titleProperty together with a data source selects ProfileListAdapter, and
		// dataSource and variableStore must then be a DataSource and a VariableScope or the casts
		// throw. In every other case the vector goes to HighlightAdapter; for example, an empty
		// titleProperty ignores dataSource.
		if ((titleProperty != null) && (titleProperty.length() > 0) && (dataSource != null)) {
			ae = new ProfileListAdapter(listView, portlet, titleProperty, indexProperty,
				(DataSource) dataSource, (VariableScope) variableStore);
		} else {
			ae = new HighlightAdapter(portlet, vector, highlightStart,
				highlightEnd, cellLayout, highlightColor);
		}
		return ae;
	}

	@Override
	public final void init() {
		// Only the first child of root is styled; if there is none, nothing is styled.
		ViewGroup layout = (ViewGroup) root.getChildAt(0);
		if (layout != null) {
			applyStyles(layout);
		}

	}

	@Override
	public final ExirView findPage(String name) {
		ViewGroup layout = (ViewGroup) portlet.findViewById(ViewIds.mainContainer);
		this.foundPage = null;
		findPageIn(name, layout);

		// The containers are searched in order, so a name found in mainContainer hides the same
		// name in the others; null means no container had it.
		if (foundPage != null) {
			return foundPage;
		} else {
			foundPage = null;
			layout = (ViewGroup) portlet.findViewById(ViewIds.contentContainer);
			findPageIn(name, layout);
			if (foundPage != null) {
				return foundPage;
			} else {
				foundPage = null;
				layout = (ViewGroup) portlet.findViewById(ViewIds.extraContainer);
				findPageIn(name, layout);
				return foundPage;
			}
		}
	}
}
