/*
 * Shows a two-wheel picker. The primary wheel lists DataSource rows by their labelKey column, and
 * each row's valueKey column gives how many numbers, from 1 to that count, the secondary wheel
 * shows. The constructor binds the profile layout, and onCreate swaps the container's children for
 * the wheel content and wires the listeners. WheelSelectListener and WheelScrollListener refill
 * the secondary wheel when the primary changes, sharing scrolling so that a drag refills only once
 * at its end. primaryValue and secondaryValue hold the two chosen indexes.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvivik.mobile.portal.LayoutIds;
import com.ralvivik.mobile.portal.ViewIds;

import exir.command.CommandExecutor;
import exir.data.DataSource;
import exir.style.ProfileManager;
import exir.style.ViewItem;
import exir.variables.VariableScope;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import sama.framework.app.Portlet;

public final class WheelPickerDialog extends Dialog
{
    /**
     * True from the start to the end of a primary wheel scroll; both change listeners skip their
     * work while it is set.
     */
    boolean scrolling = false;
    final Portlet portlet;
    private final String layoutKey;
    private final String containerKey;
    private final CommandExecutor pickerConfig;
    final DataSource dataList;
    private int initialValue;
    /**
     * Starting index for the secondary wheel, used on each refill until the first finished scroll
     * sets it to -1.
     */
    int initialIndex;
    final String valueKey;
    final String labelKey;
    public int primaryValue;
    public int secondaryValue;
    Typeface typeface;

    public WheelPickerDialog(Portlet portlet, DataSource dataList, String layoutKey, String containerKey, String valueKey, String labelKey, CommandExecutor pickerConfig, VariableScope numericHelper, int initialValue, int initialIndex)
    {
        super(portlet);
        this.layoutKey = layoutKey;
        this.containerKey = containerKey;
        this.initialValue = initialValue;
        this.initialIndex = initialIndex;
        // This is a static field, so the size 15 applies to every wheel text adapter created
        // afterwards, not only to this dialog's.
        AbstractWheelTextAdapter.textSize = 15;
        this.portlet = portlet;
        this.dataList = dataList;
        this.valueKey = valueKey;
        this.labelKey = labelKey;
        this.pickerConfig = pickerConfig;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(LayoutIds.wheelPickerDialog);
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.wheelPickerRoot);
        this.portlet.viewHandler.bindItem(layoutKey, layout, numericHelper, null);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = portlet.getLayoutInflater();
        View view = inflater.inflate(LayoutIds.wheelPickerContent, null);
        ViewItem pickerLayout = (ViewItem) ((ViewItem) ProfileManager.getInstance().findByName(layoutKey)).findByName(containerKey);
        LinearLayout layout = (LinearLayout) pickerLayout.data;
        layout.measure(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The container's first child, cast as a TextView, supplies the typeface before the
        // children are removed below.
        if (layout.getChildCount() > 0)
        {
            TextView tempView = (TextView) layout.getChildAt(0);
            typeface = tempView.getTypeface();
        }
        layout.removeAllViews();
        layout.addView(view);
        final WheelView primaryWheel = (WheelView) view.findViewById(ViewIds.firstColumn);
        primaryWheel.setVisibleItems(3);
        final ValueWheelAdapter primaryAdapter = new ValueWheelAdapter(this, portlet);
        primaryWheel.setViewAdapter(primaryAdapter);
        final WheelView secondaryWheel = (WheelView) view.findViewById(ViewIds.secondColumn);
        // Only the primary adapter is set here; the secondary wheel gets its adapter when a
        // listener refills it.
        if (typeface != null)
        {
            primaryAdapter.typeface = typeface;
        }
        secondaryWheel.setVisibleItems(5);
        secondaryWheel.addChangingListener(new ValueChangeListener(this));
        primaryWheel.addChangingListener(new WheelSelectListener(this, secondaryWheel));
        primaryWheel.addScrollingListener(new WheelScrollListener(this, primaryWheel, secondaryWheel));
        // initialValue is a row index of the primary wheel; a negative value starts the wheel at
        // row 1 instead.
        if (initialValue >= 0)
        {
            primaryWheel.setCurrentItem(initialValue);
        }
        else
        {
            primaryWheel.setCurrentItem(1);
        }
    }
}
