package sama.framework.display;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Vector;

public abstract class VectorAdapter extends ArrayAdapter {
	private final Context context;
	protected Vector items;

	public VectorAdapter(Context context, Vector items) {
		// Each row is drawn with the platform spinner dropdown layout.
		super(context, android.R.layout.simple_spinner_dropdown_item, items);
		this.context = context;
		this.items = items;
	}

	public final void setItems(Vector items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * The count is read from the items field, so a Vector passed to setItems sets the row count.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Read from the items field too, so that rows and count agree after setItems.
	 */
	@Override
	public Object getItem(int position) {
		return items.elementAt(position);
	}
}
