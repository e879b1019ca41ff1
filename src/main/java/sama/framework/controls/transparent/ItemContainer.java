package sama.framework.controls.transparent;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.Vector;

import sama.framework.controls.transparent.tagged.TaggedView;

/**
 * A vertical list of TaggedView rows built from the items vector. Subclasses are told when rows
 * are added, removed and selected.
 */
public abstract class ItemContainer extends LinearLayout {

    public static int minWidth;
    public static int maxWidth;
    public int selectedValue;
    public String selectedText;
    public int selectedPosition;
    public int offset;
    public LinearLayout itemsLayout;
    public int expandable;
    private Vector items;
    public final Context context;

    public ItemContainer(final Context context, final Vector items, final int offset) {
        super(context);
        selectedText = "";
        this.context = context;
        this.items = items;
        this.offset = offset;
        itemsLayout = new LinearLayout(this.context);
        itemsLayout.setGravity(Gravity.RIGHT);
        // Rows stack top to bottom and align right.
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        buildItems();
    }

    private void buildItems() {
        addRows(items);
        addView(itemsLayout);
    }

    /**
     * Adds a row to itemsLayout for each TaggedView in rows. Each row's view id is its index in
     * rows. The initial rows always get itemId 0 and paddingLeft 0.
     */
    protected final void addRows(final Vector rows) {
        for (int t_Index = 0; t_Index < rows.size(); t_Index++) {
            final TaggedView t_Item = ((TaggedView) rows.elementAt(t_Index));
            final TaggedView t_ItemControl = createItem(t_Index, 0, t_Item.rowIndex, 0, t_Item.title, t_Item.subtitle, t_Item.enabledFlag, t_Item.tag, t_Item.tag2);
            itemsLayout.addView(t_ItemControl);
        }
    }

    /**
     * Builds one row. Only enabled rows get a click listener, so disabled rows never reach
     * onItemSelected. a_Enabled must not be null, because the if unboxes it. onItemAdded runs
     * before the row has a parent.
     */
    public final TaggedView createItem(final int i, final int paddingLeft, final int a_Parent, final int itemId, final String title, final String a_Subtitle, final Boolean a_Enabled, final String a_Path,
                                       final Object a_Tag) {
        final TaggedView item = new TaggedView(context, false, a_Parent, itemId, title, a_Subtitle, a_Enabled, a_Path, a_Tag);
        item.setId(i);
        item.setClickable(true);
        item.setPadding(0, 0, paddingLeft, 5);
        item.setGravity(Gravity.RIGHT);
        final ItemClickListener clickListener = new ItemClickListener(this, paddingLeft);
        if (a_Enabled) {
            item.clickListener = clickListener;
            item.setOnClickListener(clickListener);
        }
        onItemAdded(item);
        return item;
    }

    public abstract void onRowRemoved(int index);

    public abstract void onItemAdded(TaggedView item);

    public abstract void onItemSelected(TaggedView item, int index);

    /**
     * Removes the rows after a row while their colIndex (parent id) equals row.rowIndex, and stops at the first
     * row that does not match. It always reads position a_Index, because each removal shifts the
     * next row into that slot. Expandable rows have their own children removed first.
     */
    public final void removeFrom(final TaggedView row, final int a_Index) {
        final int childCount = itemsLayout.getChildCount();
        for (int index = a_Index; index < childCount; index++) {
            if (itemsLayout.getChildAt(a_Index) != null) {
                final TaggedView childView = (TaggedView) itemsLayout.getChildAt(a_Index);
                if (childView.colIndex != row.rowIndex) {
                    return;
                }
                if (!childView.enabledFlag) {
                    itemsLayout.removeView(childView);
                } else {
                    // children of an expanded row sit right below it
                    removeFrom(childView, a_Index + 1);
                    itemsLayout.removeView(childView);
                }
                onRowRemoved(a_Index);
            }
        }
    }
}
