/*
 * Handles item clicks on a DataListView. It first lets the list mark the clicked row. Then, when
 * the adapter's item is a Row, it stores that row's value field as the list's selectedId and
 * signals the page with the list's change signal.
 */
package com.ralvivik.mobile.portal.widgets;

import android.view.View;
import android.widget.AdapterView;

import exir.data.Row;
import exir.pageManager.PageHolder;

import sama.framework.display.SamaUtils;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final String valueField;
    private ListPopulateTask task;

    ListItemClickListener(ListPopulateTask createTask, String field) {
        this.task = createTask;
        this.valueField = field;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        task.list.selectItem(parent, view, position, id);

        Object item = task.list.getAdapter().getItem(position);
        // The class check is exact, so MenuItem2 items from the fallback adapter, and any Row
        // subclass, update nothing and raise no signal.
        if (item.getClass() == Row.class) {
            final Row row = (Row) item;
            task.list.selectedId = SamaUtils.parseInt(row.getValueByName(valueField));
            ((PageHolder) task.list.portlet).getPage().signal(task.list.config.changeSignal);
        }
    }
}
