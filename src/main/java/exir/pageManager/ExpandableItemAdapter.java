package exir.pageManager;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import java.util.Vector;

import sama.framework.controls.transparent.ItemContainer;
import sama.framework.controls.transparent.tagged.TaggedView;

/**
 * Adapter for one tree level. Expanding a row inserts its child rows directly below it, both in
 * the tree's item vector and in the layout.
 */
final class ExpandableItemAdapter extends ItemContainer {

	final TreeviewPage owner;
	final private String key;

	ExpandableItemAdapter(TreeviewPage owner, Context context, Vector items, int offset, String k) {
		// The rows are built here rather than by ItemContainer's constructor: building a row calls
		// onItemAdded, which needs owner, and owner is only set once that constructor has returned.
		super(context, new Vector(), offset);
		this.owner = owner;
		this.key = k;
		addRows(items);
	}

	/**
	 * delete the object from vector row index
	 */
	public final void onRowRemoved(int row) {
		this.owner.treePage.items.removeElementAt(row);
	}

	/**
	 * hand the item to the view handler when it has a profile,
	 * otherwise fill it with its title and an expand button
	 */
	public final void onItemAdded(TaggedView taggedView) {
		if (owner.treePage.viewHandler != null && taggedView.tag != null && taggedView.tag.length() > 0) {
			owner.treePage.viewHandler.bindItem(taggedView.tag, taggedView, owner.variables, taggedView.clickListener);
		} else {
			TextView textview = new TextView(context);
			textview.setText(taggedView.title);
			textview.setTextColor(Color.parseColor("#FFFFFF"));
			if (taggedView.enabledFlag) {
				Button button = new Button(this.context);
				button.setText("+");
				taggedView.addView(button);
			}
			// Rows that cannot expand get right padding in place of the "+" button.
			if (taggedView.enabledFlag == false) {
				textview.setPadding(0, 0, 10, 0);
			}
			taggedView.addView(textview);
		}
	}

	/**
	 * expand the item by inserting its child rows, or collapse it
	 * by removing them
	 * 
	 * @param item
	 * @param position
	 */
	public final void onItemSelected(TaggedView item, int position) {
		// Children go into the slot right after the selected row. The index moves forward by one
		// per child, so siblings keep their order.
		int index = this.itemsLayout.indexOfChild(item) + 1;
		if (item.expanded == false) {
			this.owner.loadNodes(item.rowIndex, index, this.key);
			if (item.enabledFlag) {
				item.tag = this.owner.expandedProfile;
				item.removeAllViews();
				onItemAdded(item);
			}
			// Assumes loadNodes placed the children contiguously from index. The scan stops at the
			// first row whose parentId is not this row's id.
			while (index < this.owner.treePage.items.size()) {
				TaggedView taggedView = (TaggedView) this.owner.treePage.items.elementAt(index);
				if (taggedView.colIndex != item.rowIndex)
					break;
				taggedView = createItem(index, position, taggedView.rowIndex, item.rowIndex, taggedView.title, taggedView.subtitle, taggedView.enabledFlag, taggedView.tag, taggedView.tag2);
				ExpandClickListener clickListener = new ExpandClickListener(this, position);
				taggedView.clickListener = clickListener;
				taggedView.setOnClickListener(clickListener);
				// Adding at the same index as in items keeps the layout rows aligned with the
				// vector.
				this.itemsLayout.addView(taggedView, index);
				index++;
			}
			item.expanded = true;
		}
		else {
			// Collapsing swaps the profile back before the child rows are removed.
			if (item.enabledFlag) {
				item.tag = this.owner.noneExpandedProfile;
				item.removeAllViews();
				onItemAdded(item);
			}
			removeFrom(item, index);
			item.expanded = false;
		}
	}
}
