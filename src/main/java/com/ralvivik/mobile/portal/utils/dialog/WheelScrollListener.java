/*
 * Marks the picker as scrolling while the primary wheel is dragged. When the scroll ends, it
 * stores the chosen row, finds that row's valueKey count and gives the secondary wheel a fresh
 * list from 1 to that count, starting at its first item. Until then both change listeners skip
 * their work, so the refill happens once per scroll.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import java.util.Enumeration;

import exir.data.DataSource;
import exir.data.Row;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelScrollListener;

import sama.framework.display.SamaUtils;

final class WheelScrollListener implements OnWheelScrollListener
{
    private final WheelView firstWheel;
    private final WheelView secondWheel;
    private WheelPickerDialog wheelPickerDialog;

    WheelScrollListener(WheelPickerDialog wheelPickerDialog, WheelView firstWheel, WheelView secondWheel)
    {
        this.wheelPickerDialog = wheelPickerDialog;
        this.firstWheel = firstWheel;
        this.secondWheel = secondWheel;
    }

    @Override
    public final void onScrollingStarted()
    {
        wheelPickerDialog.scrolling = true;
    }

    @Override
    public final void onScrollingFinished()
    {
        wheelPickerDialog.scrolling = false;
        // Index of the row under the primary wheel, counted the same way as ValueWheelAdapter's
        // labels.
        wheelPickerDialog.primaryValue = firstWheel.getCurrentItem();
        wheelPickerDialog.initialIndex = -1;
        // reset initialIndex so the secondary wheel starts at its first
        // item.
        int selectedRow = wheelPickerDialog.primaryValue;
        DataSource data = wheelPickerDialog.dataList;
        Row row;
        int counter = 0;
        String value;
        int valueColumn = data.indexOfField(wheelPickerDialog.valueKey);
        // Stays 1 when the enumeration holds fewer rows than selectedRow + 1.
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
        // A row value of "4", for example, gives the labels "1", "2", "3" and "4"; a negative
        // count would make this allocation throw NegativeArraySizeException.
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
        // Mirrors the refill in WheelSelectListener.onChanged, so the two must change together.
        secondWheel.setViewAdapter(adapter);
        if (wheelPickerDialog.initialIndex >= 0)
            secondWheel.setCurrentItem(wheelPickerDialog.initialIndex);
        else
            secondWheel.setCurrentItem(0);
    }
}
