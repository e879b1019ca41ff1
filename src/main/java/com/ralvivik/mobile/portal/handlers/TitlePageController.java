/*
 * Styles the title text of a title page with padding, spacing, the theme colour, the asset font
 * and a width-based size, then runs the base screen setup.
 */
package com.ralvivik.mobile.portal.handlers;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivik.mobile.portal.engine.AppContext;
import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import utils.Theme;

public final class TitlePageController extends BaseScreen {

	@Override
	public final void init() {
		// The first child of root's first child must be a TextView; it is styled as the
		// title.
		ViewGroup layout = (ViewGroup) root.getChildAt(0);
		TextView titleView = (TextView) layout.getChildAt(0);
		titleView.setPadding(10, 0, 10, 0);

		titleView.setLineSpacing(7.0f, 1.4f);
		titleView.setTextColor(AppContext.getInstance().theme.primaryColor);

		titleView.setTypeface(Theme.getInstance().loadFont(BitmapLoader.assets));
		int textSize = 20;
		int screenWidth = AppViewer.getScreenWidth();
		// The comparison is strict: a 720-pixel screen keeps 20dp and wider screens get 30dp.
		if (screenWidth > 720) {
			textSize = 30;
		}
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		// The base class init is called last, after the title has been styled.
		super.init();
	}
}
