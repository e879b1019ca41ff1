package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stands in for the class of the same name in the android-wheel library (kankan.wheel), which no
 * package registry serves; the portal's copy of the library calls it a.c_2. The items of a wheel:
 * each row is the item layout with the item's text in its text view.
 */
public abstract class AbstractWheelTextAdapter {

	/** Text size of every row, in sp. */
	public static int textSize = 24;

	/** Typeface of the rows; null keeps the layout's. */
	public Typeface typeface;

	protected final Context context;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this.context = context;
		this.itemResource = itemResource;
	}

	/**
	 * The id of the text view inside the item layout.
	 */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * The row of item index (null outside the items), made from convertView when one is given.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(itemTextResource);
		text.setText(getItemText(index));
		text.setTextSize(textSize);
		if (typeface != null) {
			text.setTypeface(typeface);
		}
		return convertView;
	}
}
