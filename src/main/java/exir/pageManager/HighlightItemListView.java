/*
 * List view that lets the base class record a selection. It then replaces selectedId with the row
 * number when the selected adapter item is a Row.
 */
package exir.pageManager;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import exir.data.Row;
import sama.framework.controls.transparent.cotainer.SelectableListView;

final class HighlightItemListView extends SelectableListView {

    private ExirFormPortlet owner;

    HighlightItemListView(ExirFormPortlet owner, Context c) {
        super(c);
        this.owner = owner;
    }

    @Override
    public final void selectItem(AdapterView adapter, View view, int position, long id) {
        super.selectItem(adapter, view, position, id);
        Object object = getAdapter().getItem(position);
        // This is an exact class check, so subclasses of Row and all other item types keep the
        // selectedId that the base class set.
        if (object.getClass() == Row.class) {
            Row row = (Row) object;
            int rowNumber = row.getRowNumber();
            selectedId = rowNumber;
        }
    }
}
