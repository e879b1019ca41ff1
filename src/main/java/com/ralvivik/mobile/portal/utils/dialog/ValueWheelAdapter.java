/*
 * Turns the dialog's DataSource into the primary wheel's labels, taking the labelKey column of
 * each row in enumeration order. Wheel index i is therefore row i, the same count
 * WheelSelectListener and WheelScrollListener use to find a row's value.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;

import java.util.Enumeration;

import exir.data.DataSource;
import exir.data.Row;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

final class ValueWheelAdapter extends AbstractWheelTextAdapter
{
    private String [] items;
    private WheelPickerDialog wheelPickerDialog;

    protected ValueWheelAdapter(WheelPickerDialog wheelPickerDialog, Context context)
    {
    	super(context, LayoutIds.valueWheelItem);
        this.wheelPickerDialog = wheelPickerDialog;
        DataSource data = wheelPickerDialog.dataList;
        // Sized by getRowCount, which must match the number of rows enumerateRows yields.
        String [] items = new String [data.getRowCount()];
        Row row;
        int labelColumn = data.indexOfField(wheelPickerDialog.labelKey);
        int counter = 0;
        for (Enumeration rowEnumeration = data.enumerateRows(); rowEnumeration.hasMoreElements();)
        {
            row = (Row) rowEnumeration.nextElement();
            // Labels are read once here, so later changes to the DataSource do not reach the
            // wheel.
            items[counter++] = row.getValue(labelColumn);
        }
        this.items = items;
        setItemTextResource(ViewIds.wheelItemText);
    }

    @Override
    public final int getItemsCount()
    {
        return items.length;
    }

    @Override
    public final View getItem(int index, View convertView, ViewGroup viewGroup)
    {
        return super.getItem(index, convertView, viewGroup);
    }

    @Override
    protected final CharSequence getItemText(int index)
    {
        return items[index];
    }
}
