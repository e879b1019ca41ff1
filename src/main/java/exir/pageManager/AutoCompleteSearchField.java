/*
 * An auto-complete text field whose value is a MenuItem2 from the items vector. The item is chosen
 * from the dropdown or looked up by numeric id. The constructor attaches the adapter and the click
 * forwarder. selectItemAt records a dropdown pick, while selectById and setTextObject find an item
 * by id. getTextContent reports the selected id as a string rather than the typed text, so ids go
 * out through getTextContent and come back in through setTextObject.
 */
package exir.pageManager;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

public class AutoCompleteSearchField extends AutoCompleteTextView implements ExirView {

	private MenuItem2 selectedItem;
	private boolean selectionLocked;
	protected Vector items;
	private String searchText;
	private String valueField;

	public AutoCompleteSearchField(Activity activity, Vector items) {
		super(activity);
		this.items = items;
		this.setAdapter(this.createAdapter(activity, items));
		this.setOnItemClickListener(new ItemClickForwarder(this));
	}

	protected final ActivityArrayAdapter createAdapter(Activity activity, Vector items) {
		return new TextListAdapter(this, activity, items);
	}

	public final void lockSelection() {
		selectionLocked = true;
	}

	public final void selectById(int id) {
		// Scans every item without breaking, so with duplicate ids the last match wins; with no
		// match the previous selection stays.
		for (MenuItem2 item : (Vector<MenuItem2>) items) {
			if (item.id == id) {
				selectedItem = item;
			}
		}
	}

	@Override
	public final void setClickAction(OnClickListener onClickListener) {
		super.setOnClickListener(onClickListener);
	}

	protected void selectItemAt(AdapterView adapterView, int position) {
		selectedItem = (MenuItem2) adapterView.getItemAtPosition(position);
	}

	@Override
	public final void setLayout(LinearLayout.LayoutParams lparam) {
		this.setLayoutParams(lparam);
	}

	protected void onBindText(TextView textview) {}

	@Override
	public final void setTagValue(Object tag) {
		this.setTag(tag);
	}

	public final void setSearchText(String searchText) {
		this.searchText = searchText;
	}
	
	@Override
	public void setTextObject(Object var) {
		// var must be a numeric string such as "12"; anything else makes Integer.valueOf throw
		// NumberFormatException.
		int id = Integer.valueOf((String)var);
		for (MenuItem2 item : (Vector<MenuItem2>) items) {
			if (id == item.id) {
				selectedItem = item;
			}
		}
	}

	
	public final void setDescription(String valueField) {
		this.valueField = valueField;
	}
	
	public final boolean isSelectionLocked() {
		return selectionLocked;
	}
	
	public final MenuItem2 getSelectedItem() {
		// With nothing selected, a placeholder is built from -1 and an empty title and kept, so
		// later calls return that same object instead of null.
		if (selectedItem == null) {
			selectedItem = new MenuItem2(-1, "");
		}
		return(selectedItem);
	}

	@Override
	public final void setTextContent(String text) {
		this.setText(text);
	}

	@Override
	public final String getDescription() {
		return(valueField);
	}
	
	@Override
	public final View asView() {
		return(this);
	}
	
	@Override
	public final String getTextContent() {
		// Gives the selected id, not the displayed text, and "-1" when nothing is selected.
		return(selectedItem != null ? String.valueOf(selectedItem.id) : "-1");
	}

	public final String getSearchText() {
		
		return(searchText);
	}

}
