package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.Vector;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Stands in for the WheelView of the android-wheel library (kankan.wheel), which no package
 * registry serves. A vertical wheel: the adapter's rows around the current item, the current one
 * in the middle; dragging turns it one row per row height. Only what the portal's wheel picker
 * uses is here.
 */
public class WheelView extends LinearLayout {

	private int visibleItems = 5;
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private final Vector changingListeners = new Vector();
	private final Vector scrollingListeners = new Vector();

	private boolean scrolling;
	private float lastY;
	private float dragged;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * How many rows show at once; the current item is the middle one.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		showItems();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		showItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.addElement(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.addElement(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index the current item and tells the changing listeners. An index outside the items,
	 * or the item that is current already, changes nothing.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		currentItem = index;
		showItems();
		for (int i = 0; i < changingListeners.size(); i++) {
			((OnWheelChangedListener) changingListeners.elementAt(i)).onChanged(index);
		}
	}

	/**
	 * One row per visible place; places before the first or after the last item stay empty.
	 */
	private void showItems() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View row = adapter.getItem(i, null, this);
			if (row == null) {
				row = adapter.getItem(currentItem, null, this);
				if (row == null) {
					continue;
				}
				row.setVisibility(INVISIBLE);
			} else if (i != currentItem) {
				row.setAlpha(0.4f);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			addView(row, params);
		}
	}

	private int rowHeight() {
		int height = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		// Before the first layout rows have no height yet; a finger-sized step stands for it.
		return height > 0 ? height : (int) (48 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			if (!scrolling && Math.abs(dragged) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				scrolling = true;
				for (int i = 0; i < scrollingListeners.size(); i++) {
					((OnWheelScrollListener) scrollingListeners.elementAt(i)).onScrollingStarted();
				}
			}
			if (scrolling) {
				// Dragging down brings the items above into the middle.
				int steps = (int) (dragged / rowHeight());
				if (steps != 0 && adapter != null) {
					dragged -= steps * rowHeight();
					int target = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem - steps));
					setCurrentItem(target);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				for (int i = 0; i < scrollingListeners.size(); i++) {
					((OnWheelScrollListener) scrollingListeners.elementAt(i)).onScrollingFinished();
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
