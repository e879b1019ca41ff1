/*
 * Walks the view tree under the screen's first child depth-first and gives each matching text view
 * fixed padding, line spacing, the theme primary colour, the asset font and a size chosen from the
 * screen width. init is the entry point, and applyStyles calls itself for every nested group.
 */
package com.ralvivik.mobile.portal.handlers;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvivik.mobile.portal.engine.AppContext;
import exir.language.Language;
import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.controls.transparent.cotainer.HighlightTextView;
import utils.Theme;

/**
 * Styles every HighlightTextView at any depth under root's first child, which must be a
 * ViewGroup.
 */
public final class ContentPageController extends BaseScreen {

	private void applyStyles(ViewGroup group) {
		int childCount = group.getChildCount();

		View child;

		Language l = Language.getInstance();
		boolean b = l.isEnabled();

		for (int i = 0; i < childCount; i++) {
			child = group.getChildAt(i);
			// Groups are only descended into and are never styled themselves.
			if (ViewGroup.class.isAssignableFrom(child.getClass())) {
				applyStyles((ViewGroup) child);
			} else {
				// The class must match exactly, so subclasses of HighlightTextView are left
				// unstyled.
				if (child.getClass().equals(HighlightTextView.class)) {
					HighlightTextView textView = (HighlightTextView) child;
					textView.setPadding(10, 0, 10, 0);
					textView.setLineSpacing(7.0f, 1.4f);
					textView.setTextColor(AppContext.getInstance().theme.primaryColor);
					textView.setTypeface(Theme.getInstance().loadFont(BitmapLoader.assets));

					int textSize = 18;
					int screenWidth = AppViewer.getScreenWidth();
					// The comparison is strict: a 720-pixel-wide screen keeps 18dp and a 721-pixel
					// one gets 28dp.
					if (screenWidth > 720) {
						textSize = 28;
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
				}
			}
		}

	}

	@Override
	public final void init() {
		ViewGroup group = (ViewGroup) root.getChildAt(0);
		applyStyles(group);
	}
}
