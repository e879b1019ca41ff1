/*
 * A vertical menu panel made of a 30dp top spacer, a black item container and a grey "===" handle
 * whose touches go to ResizeTouchListener. It starts at collapsedHeight with its content aligned
 * to the bottom. addItem inflates one view per visible MenuItem, tags it with a copy of the item
 * and applies any named style. It then either stacks the view in the container or, in compact
 * mode, packs it into rows that wrap at the screen width.
 */
package com.ralvivik.mobile.portal.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;
import exir.style.Style;
import exir.style.StyleManager;
import exir.util.Logger;
import sama.framework.app.AppViewer;
import sama.framework.app.MenuItem;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;

public final class RollingMenu extends LinearLayout {

	/**
	 * Heights in pixels; -1 means unset and is replaced in the constructor.
	 */
	int expandedHeight = -1;
	public int collapsedHeight = -1;
	float xOffset;

	float yOffset;
	public boolean compact = false;
	boolean expanded;
	private int itemCount = 0;
	public LinearLayout itemContainer;
	private LayoutInflater inflater;
	View rootView;
	/**
	 * The row that compact items are packed into; null forces a new row for the next compact item,
	 * and MenuBuilder.initRollingMenu resets it when refilling.
	 */
	public LinearLayout currentRow;
	/**
	 * Pixel width, margins included, taken by the items in currentRow; it is compared against
	 * screenWidth.
	 */
	private int rowWidthUsed;
	private int screenWidth;
	int screenHeight;
	private Context context;

	public RollingMenu(Context activity) {
		super(activity);
		context = activity;
		Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Raw display size in pixels, read once here.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		if (collapsedHeight == -1) {
			collapsedHeight = dp(30);
		}
		if (expandedHeight == -1) {
			// screenHeight / 3 is already in pixels, so it is used without density scaling.
			expandedHeight = screenHeight / 3;
		}

		inflater = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		LinearLayout.LayoutParams rootLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			collapsedHeight);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(rootLayout);
		rootView = this;

		itemContainer = new LinearLayout(context);
		itemContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT));
		itemContainer.setBackgroundColor(Color.BLACK);
		itemContainer.setOrientation(LinearLayout.VERTICAL);

		TextView spaceTopMask = new TextView(context);
		spaceTopMask.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			dp(30)));
		this.addView(spaceTopMask);
		this.addView(itemContainer);

		TextView movableLivingHandle = new TextView(context);
		movableLivingHandle.setText("===");
		movableLivingHandle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		movableLivingHandle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			collapsedHeight));

		movableLivingHandle.setOnTouchListener(new ResizeTouchListener(this));
		movableLivingHandle.setBackgroundColor(Color.parseColor("#4C4C4C"));
		movableLivingHandle.setTextColor(Color.WHITE);
		movableLivingHandle.setTextSize(25);
		this.addView(movableLivingHandle);

		this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	private int dp(int dps) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 30dp at density 1.5 is 45.5, truncated to 45, and at
		// density 2.75 it is 83.
		return (int) (dps * scale + 0.5f);
	}


	public final void addItem(MenuItem menuItem, View.OnClickListener listener) {
		int sw = AppViewer.getViewWidth();
		int sh = AppViewer.getViewHeight();

		// Hidden items produce no view at all and are not counted in itemCount.
		if (!menuItem.hidden) {
			// The tag is a separate MenuItem, so later changes to the passed item, such as
			// MenuBuilder's per-row captions, do not alter this entry's tag.
			MenuItem tag = new MenuItem(menuItem.id, menuItem.caption, menuItem.getIcon());
			String label = tag.caption;
			View menuItemLayout;

			ImageView icon;
			TextView text;
			if (compact) {
				// Inflating against itemContainer without attaching gives the view LinearLayout
				// params, which the compact row code below casts and reads.
				menuItemLayout = inflater.inflate(ResourceIds.menuItemCompact, itemContainer, false);
				icon = (ImageView) menuItemLayout.findViewById(SamaViewIds.menuIcon);
				text = (TextView) menuItemLayout.findViewById(SamaViewIds.menuText);
			} else {
				// The row layout's icon and text must sit in a RelativeLayout for these casts; the
				// icon is pinned right and the text pinned left but right-aligned.
				menuItemLayout = inflater.inflate(ResourceIds.menuItemRow, null);
				icon = (ImageView) menuItemLayout.findViewById(SamaViewIds.menuIcon);
				text = (TextView) menuItemLayout.findViewById(SamaViewIds.menuText);
				RelativeLayout.LayoutParams iconLP = (RelativeLayout.LayoutParams) icon.getLayoutParams();
				RelativeLayout.LayoutParams textLP = (RelativeLayout.LayoutParams) text.getLayoutParams();
				iconLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				textLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				text.setGravity(Gravity.RIGHT);
			}

			BitmapDrawable imageDrawable = (BitmapDrawable) tag.getIcon();
			if (imageDrawable != null) {
				Bitmap original = imageDrawable.getBitmap();
				// Icons are scaled to one fifteenth of the view height: a 1200 px view gives 80
				// px, so a 40 px tall icon is scaled by 2.0.
				float scale = (AppViewer.getViewHeight() / 15.0f) / original.getHeight();
				icon.setBackgroundDrawable(BitmapLoader.scaleBitmap(original, scale));
			} else {
				icon.setVisibility(View.GONE);
			}
			if (label != null && label.length() > 0) {
				text.setText(label);
			} else {
				text.setVisibility(View.GONE);
			}
			menuItemLayout.setOnClickListener(listener);
			menuItemLayout.setFocusable(true);
			menuItemLayout.setClickable(true);
			menuItemLayout.setTag(tag);
			itemCount++;


			String styleName = menuItem.style;
			// A known style replaces the inflated params with wrap-content ones and passes the
			// view size in dp to LayoutBuilder.applyStyle; an unknown name is only logged and the
			// item keeps its inflated params.
			if (menuItemLayout != null && styleName != null && styleName.length() > 0) {
				//[Style Support]
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

				Style style = StyleManager.getInstance().getStyle(styleName);
				if (style == null) {
					Logger.log(">>>>> style ' " + styleName + " ' not exists .");
				} else {
					menuItemLayout.setLayoutParams(layoutParams);
					LayoutBuilder.applyStyle(SamaUtils.pxToDp(context, sw), SamaUtils.pxToDp(context, sh), menuItemLayout, layoutParams, style);
				}
			}

			if (compact) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) menuItemLayout.getLayoutParams();
				// An item whose width plus margins is zero or less, for example WRAP_CONTENT (-2)
				// with no margins, is not added to any row.
				int width = lp.width + lp.rightMargin + lp.leftMargin;
				int height = menuItemLayout.getLayoutParams().height;
				Logger.log("width: " + width);
				if (width > 0) {
					// start a new row when the item does not fit on the current one
					if (rowWidthUsed + width > screenWidth || currentRow == null) {
						// With screenWidth 1080 and items 400 wide, the first item opens a row
						// (400 used) and the second fits (800). The third would make 1200, so it
						// opens a new row with 400 used. Each row's height is taken from the item
						// that opens it.
						currentRow = new LinearLayout(context);
						currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							height));
						itemContainer.addView(currentRow);
						rowWidthUsed = 0;
					}
					rowWidthUsed += width;
					currentRow.addView(menuItemLayout);
				}
			} else {
				// Non-compact items are stacked one per line in the container.
				itemContainer.addView(menuItemLayout);
			}
		}
	}

}
