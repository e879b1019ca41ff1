/*
 * Click handler for a tree row. It finds the TaggedView enclosing the clicked view and copies its
 * row index and title into the owner's tree control. Then it asks the adapter to expand or
 * collapse that row.
 */
package exir.pageManager;

import android.view.View;

import sama.framework.controls.transparent.tagged.TaggedView;

final class ExpandClickListener implements View.OnClickListener {

	private final int position;
	private ExpandableItemAdapter adapter;

	ExpandClickListener(ExpandableItemAdapter adapter, int p) {
		this.adapter = adapter;
		this.position = p;
	}

	public final void onClick(View p) {
		TaggedView taggedView = (TaggedView) TaggedView.findAncestor(p);
		this.adapter.owner.treeControl.selectedValue = taggedView.rowIndex;
		this.adapter.owner.treeControl.selectedText = taggedView.title;
		this.adapter.onItemSelected(taggedView, position + this.adapter.offset);
	}
}
