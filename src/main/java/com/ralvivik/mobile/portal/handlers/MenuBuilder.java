/*
 * Builds menu views for a portlet from MenuItem trees. initRollingMenu creates or clears a
 * RollingMenu in the menu container and fills it either from a leaf item's data source, one entry
 * per row, or from the item's children, giving each entry its own click listener. refreshMenu
 * instead places TextViews straight into the content container through addMenuItem, which anchors
 * each new view beside the last visible view with the same alignment.
 */
package com.ralvivik.mobile.portal.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Enumeration;

import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.engine.AppContext;
import exir.data.DataSource;
import exir.data.Row;
import exir.commands.MenuItem2;
import exir.util.Logger;
import sama.framework.app.AppViewer;
import sama.framework.app.MenuItem;
import sama.framework.app.Portlet;
import sama.framework.assets.BitmapLoader;

public final class MenuBuilder {

	final Portlet portlet;
	private final BaseScreen controller;
	/**
	 * Created with two null arguments; getItemById and getItemByName both delegate to it.
	 */
	MenuItem2 cache;

	public MenuBuilder(BaseScreen itemController, Portlet samaMainActivity) {
		controller = itemController;
		portlet = samaMainActivity;
		cache = new MenuItem2(null, null);
	}

	private static TextView findTextViewByGravity(RelativeLayout layout, int gravity) {
		TextView v;

		// Scans from the last child back, so the most recently added visible view with that exact
		// gravity wins. Every child is cast to TextView, so the layout must hold only TextViews.
		int n = layout.getChildCount() - 1;

		for (int i = n; i >= 0; i--) {
			v = (TextView) layout.getChildAt(i);
			if (v.getVisibility() == View.VISIBLE) {
				if (v.getGravity() == gravity) {
					return v;
				}
			}
		}
		return null;
	}

	/*
	 * add a view to RelativeLayout layout for the given menuItemInfo;
	 * if a visible view with the same alignment exists, the new item is
	 * placed next to it
	 */
	private TextView addMenuItem(RelativeLayout layout, MenuItem menuItemInfo, int menuHeight) {
		TextView view = null;
		View old = layout.findViewById(menuItemInfo.id);

		// A view with this id already in the layout means nothing is added and null is returned,
		// so repeated refreshes do not duplicate items.
		if (old != null) {
			return null;
		} else {
			view = new TextView(portlet);

			// Hidden items are still added, but as GONE they are never found by
			// findTextViewByGravity and so never anchor later items.
			if (menuItemInfo.hidden) {
				view.setVisibility(View.GONE);
			}

			view.setTag(new Integer(menuItemInfo.id));

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);

			view.setId(menuItemInfo.id);

			// Only the suffix of position counts; a position ending in none of the three gets no
			// placement rules and the default gravity.
			if (menuItemInfo.position.endsWith("left")) {

				// TextView.setGravity adds TOP when no vertical gravity is given, so a view set to
				// LEFT below reads back as LEFT|TOP, which is what this search matches.
				TextView leftView = findTextViewByGravity(layout, Gravity.LEFT | Gravity.TOP);

				if (leftView == null) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					// Later left items chain rightwards, each placed right of the previous left
					// item; right items mirror this from the right edge.
					layoutParams.addRule(RelativeLayout.RIGHT_OF,
						leftView.getId());
				}

				view.setGravity(Gravity.LEFT);
			} else if (menuItemInfo.position.endsWith("right")) {
				TextView rightView = findTextViewByGravity(layout, Gravity.RIGHT | Gravity.TOP);

				if (rightView == null) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					layoutParams.addRule(RelativeLayout.LEFT_OF,
						rightView.getId());
				}

				view.setGravity(Gravity.RIGHT);
			} else if (menuItemInfo.position.endsWith("center")) {
				TextView centerView = findTextViewByGravity(layout, Gravity.CENTER);

				if (centerView == null) {
					layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				} else {
					// A second center item is placed left of the existing one rather than centred.
					layoutParams.addRule(RelativeLayout.LEFT_OF,
						centerView.getId());
				}

				view.setGravity(Gravity.CENTER);
			}

			if (menuItemInfo.caption != null) {
				view.setText(menuItemInfo.caption);
			}

			Bitmap bitmap = BitmapLoader.loadBitmap(menuItemInfo.iconPath, BitmapLoader.assets);
			if (bitmap != null) {
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));

					// Icon-only items take the menu height and keep the bitmap's aspect ratio: a
					// 64x32 bitmap with menuHeight 80 gets width 64*80/32 = 160. Multiplying
					// before dividing keeps integer precision.
					if ((menuItemInfo.caption == null) || (menuItemInfo.caption.length() <= 0)) {
						layoutParams.height = menuHeight;
						layoutParams.width = bitmap.getWidth() * menuHeight / bitmap.getHeight();
					}
			}

			view.setOnClickListener(new TextCommandClickListener(this, view));

			// Text styling applies only when there is a caption, so icon-only items keep TextView
			// defaults.
			if (menuItemInfo.caption != null) {
				view.setLineSpacing(7.0F, 1.4F);
				view.setTextColor(AppContext.getInstance().theme.textColor);
				view.setTypeface(BaseScreen.fontFace);
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}

			layout.addView(view);
		}
		return view;
	}

	public final RollingMenu initRollingMenu(MenuItem menuItem, RollingMenu menu) {
		Logger.log("initRollingMenu--------------------------------------------");
		RelativeLayout l = (RelativeLayout) portlet.findViewById(ViewIds.menuContainer);

		// The first call creates the menu and pushes the content container down by the collapsed
		// height; later calls reuse the menu and only drop its items.
		if (menu == null) {
			menu = new RollingMenu(portlet.getApplicationContext());

			l.addView(menu);

			RelativeLayout contentContainer = (RelativeLayout) portlet.findViewById(ViewIds.contentContainer);
			RelativeLayout.LayoutParams contentContainerLayoutParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
			contentContainerLayoutParams.topMargin = menu.collapsedHeight;
			contentContainer.setLayoutParams(contentContainerLayoutParams);
		} else {
			Logger.log("                           removeAllViews");
			menu.itemContainer.removeAllViews();
		}

		if (menuItem != null) {
			// Resetting currentRow makes compact layout in RollingMenu.addItem start a fresh row.
			menu.compact = menuItem.isCompact();
			menu.currentRow = null;
		}

		// A leaf item becomes one entry, or one per data-source row; an item with children adds
		// each child instead, never itself.
		if (menuItem.getChildCount() == 0) {
			Logger.log("                           ChildCount() == 0");
			if (menuItem.dataSource != null) {
				DataSource dataSource = (DataSource) menuItem.dataSource;

				int dataLabelIndex = dataSource.indexOfField(menuItem.dataSourceTextField);
				int idIndex = dataSource.indexOfField(menuItem.dataSourceValueField);
				int iconIndex = dataSource.indexOfField(menuItem.dataSourceIconField);
				Enumeration dataSourceIterator = dataSource.enumerateRows();

				while (dataSourceIterator.hasMoreElements()) {
					Row row = (Row) dataSourceIterator.nextElement();
					String menuIconAddress = row.getValue(iconIndex);
					String menuLabelText = row.getValue(dataLabelIndex);
					// The value field must parse as an int, or Integer.valueOf throws
					// NumberFormatException.
					int commandIndexInCommandList = Integer.valueOf(row.getValue(idIndex)).intValue();
					// The same menuItem is reused for every row; addItem copies the caption into
					// its own tag at call time, and after the loop menuItem keeps the last row's
					// caption and iconPath.
					menuItem.caption = menuLabelText;
					menuItem.iconPath = menuIconAddress;
					menu.addItem(menuItem, new IndexedCommandClickListener(this, commandIndexInCommandList, menuItem));
				}
			} else {
				menu.addItem(menuItem, new CommandClickListener(this, menuItem));
			}
		} else {
			Logger.log("                           ChildCount() > 0");
			int size = menuItem.children.size();

			Logger.log("                           (" + String.valueOf(size) + ") > 0");
			for (int i = 0; i < size; i++) {
				MenuItem item = (MenuItem) menuItem.children.elementAt(i);

				menu.addItem(item, new CommandClickListener(this, item));
			}
		}

		return menu;
	}

	public final MenuItem getItemById(int itemId) {
		return cache.findById(itemId);
	}

	public final MenuItem getItemByName(String key) {
		return cache.findByName(key);
	}

	public final void refreshMenu(MenuItem menuItem) {
		View menuBackground = portlet.findViewById(ViewIds.menuBackground);
		if(menuBackground!=null)
			menuBackground.setVisibility(View.GONE);

		RelativeLayout l = (RelativeLayout) portlet.findViewById(ViewIds.contentContainer);

		// One fifteenth of the view height, so 1200 px gives 80 px; addMenuItem uses it to size
		// icon-only items.
		int menuHeight = AppViewer.getViewHeight() / 15;

		if (menuItem.getChildCount() == 0) {
			View p = addMenuItem(l, menuItem, menuHeight);
		} else {
			int childCount = menuItem.children.size();

			MenuItem child;
			View control;
			for (int i = 0; i < childCount; i++) {
				child = (MenuItem) menuItem.children.elementAt(i);
				control = addMenuItem(l, child, menuHeight);
			}

		}
	}

}
