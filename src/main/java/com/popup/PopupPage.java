package com.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tasks.Stoppable;

import java.util.Hashtable;
import java.util.Vector;

import sama.framework.app.AppViewer;
import sama.framework.app.Portlet;
import sama.framework.display.Point;
import sama.framework.display.SamaUtils;

/**
 * A popup menu page: its items in a list (type 0) or a grid (type 1) inside a scroll view, shown
 * in a window at a screen position. A click on an item reports the item's id to the listener. Sub
 * pages opened from this page close with it.
 */
public final class PopupPage implements Stoppable, View.OnClickListener, PopupWindow.OnDismissListener {
	/** Items per row of a grid page. */
	private static final int gridColumns = 3;

	public int id;
	/** Shown with its bottom centre at the given point (see show). */
	public boolean bottomCenter;
	/** Set by show when the page reaches the bottom of the screen. */
	public boolean bottomDocked;
	public boolean showing;

	private final Portlet portlet;
	private final int type;
	private final RelativeLayout frame;
	private final ScrollView scrollView;
	private final LinearLayout itemsLayout;
	private LinearLayout currentRow;
	private final Hashtable itemViews = new Hashtable();
	private final Vector subPages = new Vector();
	private OnPopupItemClickListener listener;
	// the largest size the page may take, in pixels
	private int maxWidth;
	private int maxHeight;
	private int width;
	private int height;
	private final Point position = new Point(0, 0);
	private PopupWindow window;
	private Animation animation;

	public PopupPage(Portlet portlet, int type) {
		this.portlet = portlet;
		this.type = type;
		maxWidth = AppViewer.getScreenWidth();
		maxHeight = AppViewer.getScreenHeight();

		frame = new RelativeLayout(portlet);
		scrollView = new ScrollView(portlet);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int margin = SamaUtils.dpToPx(portlet, 2);
		params.setMargins(margin, margin, margin, margin);
		scrollView.setLayoutParams(params);
		int padding = SamaUtils.dpToPx(portlet, 4);
		scrollView.setPadding(padding, padding, padding, padding);
		scrollView.setBackgroundDrawable(new ColorDrawable(0xEE333333));
		frame.addView(scrollView);

		itemsLayout = new LinearLayout(portlet);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(itemsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds the item's view: its title with the icon above it in a grid, beside it in a list. The
	 * view is returned for styling; it sits in a LinearLayout.
	 */
	public View addItem(PopupItem item) {
		TextView view = new TextView(portlet);
		view.setText(item.title);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		int padding = SamaUtils.dpToPx(portlet, 8);
		view.setPadding(padding, padding, padding, padding);
		view.setTag(Integer.valueOf(item.id));
		view.setOnClickListener(this);
		view.setClickable(true);
		if (type == 0) {
			view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			view.setCompoundDrawablesWithIntrinsicBounds(null, null, item.icon, null);
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			view.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
			if (currentRow == null || currentRow.getChildCount() >= gridColumns) {
				currentRow = new LinearLayout(portlet);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
				itemsLayout.addView(currentRow);
			}
			currentRow.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		itemViews.put(Integer.valueOf(item.id), view);
		return view;
	}

	/** The view of the item with this id, or null. */
	public View getItemView(int itemId) {
		return (View) itemViews.get(Integer.valueOf(itemId));
	}

	/** A page opened from this one; it is dismissed with this page. */
	public void addSubPage(PopupPage page) {
		subPages.addElement(page);
	}

	public void setOnItemClickListener(OnPopupItemClickListener listener) {
		this.listener = listener;
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	/** The largest width, in dp. */
	public void setWidth(int dp) {
		maxWidth = SamaUtils.dpToPx(portlet, dp);
	}

	/** The largest height, in dp. */
	public void setHeight(int dp) {
		maxHeight = SamaUtils.dpToPx(portlet, dp);
	}

	/** Makes the window and measures the page within its largest size. */
	public void build() {
		frame.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
		width = frame.getMeasuredWidth();
		height = frame.getMeasuredHeight();
		window = new PopupWindow(frame, width, height, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}

	/** Measured width in pixels, 0 before build. */
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The page rises from its bottom edge into place. */
	public void prepareAnimation() {
		animation = new TranslateAnimation(0, 0, height, 0);
		animation.setDuration(300);
	}

	public void startAnimation() {
		if (animation != null) {
			frame.startAnimation(animation);
		}
	}

	/**
	 * Shows the page with its top left at (x, y), or centred with its bottom at (x, y), moved
	 * inside the screen. The anchor gives the window to show on; without one, the page's own.
	 */
	public void show(View anchor, int x, int y, boolean centered) {
		int screenWidth = AppViewer.getScreenWidth();
		int screenHeight = AppViewer.getScreenHeight();
		int left = centered ? x - width / 2 : x;
		int top = centered ? y - height : y;
		left = Math.max(0, Math.min(left, screenWidth - width));
		top = Math.max(0, Math.min(top, screenHeight - height));
		position.x = left;
		position.y = top;
		bottomDocked = top + height >= screenHeight;
		View parent = anchor != null ? anchor : portlet.getWindow().getDecorView();
		window.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, left, top);
		showing = true;
	}

	/** Screen position of the page's top left corner once shown. */
	public Point getPosition() {
		return position;
	}

	public Point getSize() {
		return new Point(width, height);
	}

	/** Closes the page and the pages opened from it. */
	public void dismiss() {
		for (int i = 0; i < subPages.size(); i++) {
			((PopupPage) subPages.elementAt(i)).dismiss();
		}
		subPages.removeAllElements();
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
		showing = false;
	}

	@Override
	public void stop() {
		dismiss();
	}

	@Override
	public void onClick(View view) {
		listener.onItemClick(this, ((Integer) view.getTag()).intValue());
	}

	@Override
	public void onDismiss() {
		showing = false;
	}
}
