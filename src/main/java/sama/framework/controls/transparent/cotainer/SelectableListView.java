/*
 * ListView that remembers the last selected position, text and, for MenuItem2 entries, id, and
 * that can stop intercepting touch events so its children receive them.
 */
package sama.framework.controls.transparent.cotainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import sama.framework.controls.widget.MenuItem2;

public class SelectableListView extends ListView {
	private int selectedPosition;
	public int selectedId;
	private String selectedText = "";
	public boolean interceptDisabled = false;

	public SelectableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableListView(Context context) {
		super(context);
	}

	/**
	 * Takes the arguments of an item click but uses only position, reading the item from the
	 * adapter.
	 */
	public void selectItem(AdapterView parent, View v, int position, long id) {
		this.selectedPosition = position;
		Object item = getAdapter().getItem(position);
		// Exact class match: any other class, including a subclass, leaves selectedId at its
		// previous value.
		if (item.getClass() == MenuItem2.class) {
			this.selectedId = ((MenuItem2) item).id;
		}

		this.selectedText = item.toString();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When interceptDisabled is true the list never claims a touch gesture, leaving it to the
		// touched child.
		return interceptDisabled ? false
				: super.onInterceptTouchEvent(ev);
	}
}
