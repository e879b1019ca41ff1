package sama.framework.controls.transparent;

import android.view.View;

import sama.framework.controls.transparent.tagged.TaggedView;

final class ItemClickListener implements View.OnClickListener {

    private ItemContainer owner;
    private final int index;

    ItemClickListener(final ItemContainer itemContainerInstance, final int index) {
        owner = itemContainerInstance;
        this.index = index;
    }

    /**
     * Finds the TaggedView row that holds the clicked view and records its rowIndex and title. It
     * then reports this listener's index shifted by the container's offset.
     */
    @Override
    public final void onClick(final View item) {
        final TaggedView selectedItem = TaggedView.findAncestor(item);
        owner.selectedValue = selectedItem.rowIndex;
        owner.selectedText = selectedItem.title;
        owner.onItemSelected(selectedItem, index + owner.offset);
    }
}
