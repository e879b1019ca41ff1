/*
 * Feeds a fixed array of strings to a wheel, one item per element, using the number wheel item
 * layout. WheelScrollListener and WheelSelectListener build it with the labels "1" up to the
 * count.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;

import exir.language.Language;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import sama.framework.display.SamaUtils;

final class StringWheelAdapter extends AbstractWheelTextAdapter
{
    private WheelPickerDialog wheelPickerDialog;

    private String [] items;

    protected StringWheelAdapter(WheelPickerDialog wheelPickerDialog, Context context, String [] items)
    {
        super(context, LayoutIds.numberWheelItem);
        this.wheelPickerDialog = wheelPickerDialog;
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
        // When Language reports enabled, each label goes through SamaUtils.toPersianDigits before
        // display; otherwise the string is shown as is.
        return Language.getInstance().isEnabled() ? SamaUtils.toPersianDigits(items[index]) : items[index];
    }
}
