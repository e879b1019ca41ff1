/*
 * Runnable that fills a DataListView on the UI thread, with all attributes resolved beforehand.
 * When there is a text profile and a view handler, the handler builds a styled adapter straight
 * from the data source. Otherwise the rows become MenuItem2 entries, and the portlet's menu
 * adapter highlights the row whose value is -1. On both paths it then sets a ListItemClickListener
 * and single-choice mode.
 */
package com.ralvivik.mobile.portal.widgets;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import exir.data.DataSource;
import exir.data.Row;

import java.util.Enumeration;
import java.util.Vector;

import sama.framework.controls.widget.MenuItem2;

final class ListPopulateTask implements Runnable {
    /**
     * Package-visible so that ListItemClickListener can reach the list.
     */
    final DataListView list;
    private final int defaultLength;
    private final int selectedColor;
    private final String displayField;
    private final DataSource data;
    private final int defaultStart;
    private final String lisItemProfileID;
    private final String lisItemProfileIDAlt;
    private final String valueField;

    ListPopulateTask(DataListView owner, String profile, String profileAlt, DataSource d, int start, int len, int color, String displayField1,
                     String valueField1) {
        this.list = owner;
        this.lisItemProfileID = profile;
        this.lisItemProfileIDAlt = profileAlt;
        this.data = d;
        this.defaultStart = start;
        this.defaultLength = len;
        this.selectedColor = color;
        this.displayField = displayField1;
        this.valueField = valueField1;
    }

    @Override
    public void run() {
        // This path needs a non-empty profile and a view handler; otherwise the MenuItem2 path
        // runs. On both paths a null alternate profile is passed as an empty string.
        if (lisItemProfileID != null && lisItemProfileID.length() > 0 && list.portlet.viewHandler != null) {
            // items styled by the text profile
            ArrayAdapter adapter = list.portlet.viewHandler.createAdapter(list, null, lisItemProfileID, lisItemProfileIDAlt == null ? "" : lisItemProfileIDAlt, data,
                    list.variables, defaultStart, defaultLength, 0, selectedColor);
            list.setAdapter(adapter);
        } else {
            int nameIndex = data.indexOfField(displayField);
            int valueIndex = data.indexOfField(valueField);
            int rowCount = data.getRowCount();
            MenuItem2 item;
            Vector itemData = new Vector();

            // index of the row whose value is -1
            list.selectedIndex = 0;

            // i tracks the row position. selectedIndex starts at 0, so with no -1 row the first
            // entry is highlighted. For example, values 3, -1, 8 give selectedIndex 1. With two -1
            // rows, the later one wins.
            int i = 0;
            for (Enumeration e = data.enumerateRows(); e.hasMoreElements(); ) {
                Row row = (Row) e.nextElement();
                // Each value must be an integer string, or Integer.valueOf throws and the list is
                // not filled.
                int id = Integer.valueOf(row.getValue(valueIndex));
                if (-1 == id)// default field
                {
                    list.selectedIndex = i;
                }

                String title = row.getValue(nameIndex);

                // create an item
                item = new MenuItem2(id, title);
                itemData.addElement(item);
                i++;
            }

            // apply data bindings and finish the list
            ArrayAdapter adapter = list.portlet.createMenuAdapter(itemData, lisItemProfileID, lisItemProfileIDAlt == null ? "" : lisItemProfileIDAlt, defaultStart,
                defaultLength, list.selectedIndex, selectedColor);
            list.setAdapter(adapter);
        }
        // The listener gets the value field's name rather than its column index, because it reads
        // rows with getValueByName.
        list.setOnItemClickListener(new ListItemClickListener(this, valueField));
        list.setItemsCanFocus(true);
        // Single-choice mode lets the list keep one row checked.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}
