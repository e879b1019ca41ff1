/*
 * Builds the advance menu screen: setupPage inflates the layout, finds fourteen image buttons and
 * sizes each one from the screen dimensions. The two layout helpers give each button its asset
 * image, a size reduced by the shared margin, equal margins on all sides and a click id. They
 * return the button's own layout params, so setupPage's later edits to margins and widths change
 * the button directly. The static margin is set in setupPage before any helper reads it.
 */
package com.ralvivik.mobile.portal.pages.advanceMenu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;
import com.ralvivik.mobile.portal.handlers.MenuEntry;
import com.ralvivik.mobile.portal.pages.FirstPage;

import sama.framework.app.AppViewer;
import sama.framework.assets.BitmapLoader;
import sama.framework.display.SamaUtils;

public final class AdvanceMenuLayout {
	
	/**
	 * Gap kept around every button. It is shared by all instances and overwritten by setupPage
	 * with 1% of the shorter screen side.
	 */
	private static int margin = 2;
	FirstPage page;
	
	/**
	 * The cast requires the button's parent in the layout to be a LinearLayout. Subtracting
	 * 2*margin keeps the button plus its margins within the given width and height; for example,
	 * width 120 with margin 4 gives 112. The image comes from the assets as "mba/<text>.png", so
	 * "i5" loads "mba/i5.png".
	 */
	private LinearLayout.LayoutParams layoutLinearButton(ImageButton button, String text, int width, int height){
		Bitmap src = BitmapLoader.loadBitmap("mba/" + text + ".png", BitmapLoader.assets);
		
		BitmapDrawable drawable = new BitmapDrawable(src);
		
		button.setBackgroundDrawable(drawable);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
		params.height = height - 2*margin;
		params.width = width - 2*margin;
		
		params.topMargin = margin;
		params.leftMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		
		button.setPadding(0, 0, 0, 0);
		
		bindButtonAction(button, text);
		
		return params;
	}

	/**
	 * The click id comes from text without its first character. "ie" gives "e" and so the exit id,
	 * a rest starting with "u" gives the default id, and any other rest is parsed, so "i21" gives
	 * 21. The id is stored as the button's tag for the click listener, which receives this layout.
	 */
	private void bindButtonAction(ImageButton button, String text) {
		String id = text.substring(1);
		
		int intId;
		
		if(id.startsWith("e"))
			intId = MenuEntry.exitId;
		else if(id.startsWith("u"))
			intId = MenuEntry.defaultId;
		else
			intId = SamaUtils.parseInt(id);
		
		button.setTag(intId);
		button.setOnClickListener(new AnimationClickListener(this));
	}

	/**
	 * Same steps as layoutLinearButton, but for buttons whose parent is a RelativeLayout.
	 */
	private RelativeLayout.LayoutParams layoutRelativeButton(ImageButton button, String text, int width, int height){
		Bitmap src = BitmapLoader.loadBitmap("mba/" + text + ".png", BitmapLoader.assets);
		
		BitmapDrawable drawable = new BitmapDrawable(src);
		
		button.setBackgroundDrawable(drawable);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
		params.height = height - 2*margin;
		params.width = width - 2*margin;
		
		params.topMargin = margin;
		params.leftMargin = margin;
		params.rightMargin = margin;
		params.bottomMargin = margin;
		
		bindButtonAction(button, text);
		button.setPadding(0, 0, 0, 0);
		return params;
	}
	
	/**
	 * The content view must be set before findViewById can return the buttons.
	 */
	public final void setupPage(FirstPage page){
		page.setContentView(LayoutIds.advanceMenu);
		this.page = page;
		
		ImageButton i5 = (ImageButton) (this.page.findViewById(ViewIds.menuItem5)),
		i3 = (ImageButton) (this.page.findViewById(ViewIds.menuItem3)),
		i21 = (ImageButton) (this.page.findViewById(ViewIds.menuItem21)),
		i22 = (ImageButton) (this.page.findViewById(ViewIds.menuItem22)),
		i4 = (ImageButton) (this.page.findViewById(ViewIds.menuItem4)),
		i0 = (ImageButton) (this.page.findViewById(ViewIds.menuItem0)),
		i17 = (ImageButton) (this.page.findViewById(ViewIds.menuItem17)),
		i19 = (ImageButton) (this.page.findViewById(ViewIds.menuItem19)),
		i2 = (ImageButton) (this.page.findViewById(ViewIds.menuItem2)),
		i1 = (ImageButton) (this.page.findViewById(ViewIds.menuItem1)),
		i20 = (ImageButton) (this.page.findViewById(ViewIds.menuItem20)),
		i18 = (ImageButton) (this.page.findViewById(ViewIds.menuItem18)),
		ie = (ImageButton) (this.page.findViewById(ViewIds.menuItemExit)),
		i16 = (ImageButton) (this.page.findViewById(ViewIds.menuItem16));
		
		int width = AppViewer.getScreenWidth();
		int height = AppViewer.getScreenHeight();
		
		// With a 480x800 screen, minDim is 480, margin is (int)4.8 = 4, maxDim is 800 and cellSize
		// is (800-24)/6 = 129, so six cell rows with their margins fill the long side.
		int minDim = width < height ? width : height;
		
		margin = (int) (minDim * 0.01);
		
		int maxDim = height > width ? height : width;
		
		int cellSize = (maxDim - 6*margin)/6;
		
		// Four columns across the short side: 480/4 = 120.
		int wBig = (minDim/4);
		int wSmall = wBig;
		
		RelativeLayout.LayoutParams l5 = layoutRelativeButton(i5, "i5", wBig, cellSize);
		// Zeroing the outer margins places edge buttons flush with the layout edge.
		l5.topMargin = 0;
		l5.leftMargin = 0;
		
		RelativeLayout.LayoutParams l3 = layoutRelativeButton(i3, "i3", wBig, cellSize);
		l3.topMargin = 0;
		
		RelativeLayout.LayoutParams l21 = layoutRelativeButton(i21, "i21", wBig, cellSize);
		l21.leftMargin = 0;
		
		layoutRelativeButton(i22, "i22", wBig, cellSize);
		
		// i4 spans two columns and two cell rows. Its width is 244-8 = 236, widened back to 244
		// with no right margin, and its height is 258-8 = 250.
		RelativeLayout.LayoutParams l4 = layoutRelativeButton(i4, "i4", (minDim/2) + margin, cellSize*2);
		l4.topMargin = 0;
		l4.rightMargin = 0;
		l4.width += 2*margin;
		
		// Full-width button: 480-8+8 = 480 wide and (int)(129*1.2)-8 = 146 high, with a doubled
		// top margin of 8.
		LinearLayout.LayoutParams l0 = layoutLinearButton(i0, "i0", minDim, (int) (cellSize*1.2));
		l0.topMargin *= 2;
		l0.leftMargin = 0;
		l0.rightMargin = 0;
		l0.width += 2*margin;
		
		LinearLayout.LayoutParams l17 = layoutLinearButton(i17, "i17", wSmall, cellSize);
		l17.leftMargin = 0;
		
		layoutLinearButton(i19, "i19", wSmall, cellSize);
		layoutLinearButton(i2, "i2", wSmall, cellSize);
		
		// The last button of the four-button row loses its right margin and gains 2*margin of
		// width.
		LinearLayout.LayoutParams l1 = layoutLinearButton(i1, "i1", wSmall, cellSize);
		l1.rightMargin = 0;
		l1.width += 2*margin;
		
		// The lower rows are two half-width columns. rowHeight is (int)(129*0.9) = 116, so the
		// left buttons are 116+1+4-8 = 113 high and the right ones 112.
		int rowHeight = (int) (cellSize*0.9);
		LinearLayout.LayoutParams l20 = layoutLinearButton(i20, "i20", (minDim/2), rowHeight + 1 + margin);
		l20.leftMargin = 0;
		
		LinearLayout.LayoutParams l18 = layoutLinearButton(i18, "i18", (minDim/2), rowHeight + margin);
		l18.rightMargin = 0;
		l18.width += 2*margin;
		
		// The bottom row drops its bottom margin, so no gap is left below it.
		LinearLayout.LayoutParams lE = layoutLinearButton(ie, "ie", (minDim/2), rowHeight + 1 + margin);
		lE.leftMargin = 0;
		lE.bottomMargin = 0;
		
		LinearLayout.LayoutParams l16 = layoutLinearButton(i16, "i16", (minDim/2), rowHeight + margin);
		l16.rightMargin = 0;
		l16.bottomMargin = 0;
		l16.width += 2*margin;
	}
}
