/*
 * Refills the secondary wheel when the primary wheel's item changes outside a scroll. It stores
 * the new row index in primaryValue, reads that row's valueKey count and shows the numbers from 1
 * to that count. During a scroll it does nothing, since WheelScrollListener does the same work
 * when the scroll ends.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import java.util.Enumeration;

import exir.data.DataSource;
import exir.data.Row;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;

import sama.framework.display.SamaUtils;

final class WheelSelectListener implements OnWheelChangedListener
{
    private final WheelView valueWheel;
    private WheelPickerDialog wheelPickerDialog;

    WheelSelectListener(WheelPickerDialog wheelPickerDialog, WheelView nwwheel)
    {
        this.wheelPickerDialog = wheelPickerDialog;
        valueWheel = nwwheel;
    }

    @Override
    public final void onChanged(int newValue)
    {
        if (!wheelPickerDialog.scrolling)
        {
            // The wheel index is the row position, counted in enumeration order as
            // ValueWheelAdapter does.
            int selectedRow = newValue;
            wheelPickerDialog.primaryValue = selectedRow;
            DataSource data = wheelPickerDialog.dataList;
            Row row;
            int counter = 0;
            String value;
            int valueColumn = data.indexOfField(wheelPickerDialog.valueKey);
            // Kept at 1 when no row has that index.
            int columnCount = 1;
            for (Enumeration rowEnumeration = data.enumerateRows(); rowEnumeration.hasMoreElements();)
            {
                row = (Row) rowEnumeration.nextElement();
                if (counter == selectedRow)
                {
                    value = row.getValue(valueColumn);
                    columnCount = SamaUtils.parseIntOrDefault(value, 1);
                    break; // break if columnCount is found
                }
                counter++;
            }
            final String [] values = new String [columnCount];
            for (int i = 0; i < columnCount; i++)
            {
                String number = String.valueOf(i + 1);
                values[i] = number;
            }
            StringWheelAdapter adapter = new StringWheelAdapter(wheelPickerDialog, wheelPickerDialog.portlet, values);
            if (wheelPickerDialog.typeface != null)
            {
                adapter.typeface = wheelPickerDialog.typeface;
            }
            valueWheel.setViewAdapter(adapter);
            // initialIndex still holds the constructor's value until a scroll finishes, so the
            // starting secondary item can be set; for example, 2 shows "3". After a scroll it is
            // -1, and the wheel starts at "1".
            if (wheelPickerDialog.initialIndex >= 0)
                valueWheel.setCurrentItem(wheelPickerDialog.initialIndex);
            else
                valueWheel.setCurrentItem(0);
        }
    }
}
