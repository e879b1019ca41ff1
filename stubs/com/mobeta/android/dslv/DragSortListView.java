package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stands in for com.mobeta.android.dslv.DragSortListView of the drag-sort-listview library, whose
 * published build lacks the position listener the portal uses. It holds only what the portal
 * calls: a ListView (layout exir_removable_list) whose row is removed by sliding it sideways more
 * than half the list's width (RemoveListener gets the row's position), which reports the screen
 * point where each touch goes down (OnPositionListener) and gives back the adapter it was handed.
 */
public class DragSortListView extends ListView {

	/** Told the position of a row slid off the list; removing it from the data is its part. */
	public interface RemoveListener {
		void remove(int which);
	}

	private RemoveListener removeListener;
	private OnPositionListener positionListener;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRemoveListener(RemoveListener listener) {
		removeListener = listener;
	}

	public void setPositionListener(OnPositionListener listener) {
		positionListener = listener;
	}

	/** The adapter given to setAdapter (this list does not wrap it). */
	public ListAdapter getInputAdapter() {
		return getAdapter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			if (positionListener != null) {
				positionListener.pointDown((int) event.getRawX(), (int) event.getRawY());
			}
		} else if (action == MotionEvent.ACTION_UP && removeListener != null && downPosition != INVALID_POSITION) {
			float dx = Math.abs(event.getX() - downX);
			float dy = Math.abs(event.getY() - downY);
			if (dx > getWidth() / 2 && dx > dy) {
				int which = downPosition;
				downPosition = INVALID_POSITION;
				// the list drops the gesture, so the slide is no tap on the row
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				removeListener.remove(which);
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
