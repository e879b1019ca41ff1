package com.ralvivik.mobile.portal.utils.dialog;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvilia.ResourceIds;
import com.dalvilia.SamaViewIds;

import exir.style.ProfileManager;
import exir.style.ViewItem;

import sama.framework.app.Portlet;

/**
 * Seek bar dialog whose bar is added in code to the containerKey view of the profile layout.
 * progress, level, listener and the layout key (label) come from
 * sama.framework.app.dialog.SeekBarDialog.
 */
public final class SeekBarDialog extends sama.framework.app.dialog.SeekBarDialog
{
    private final String containerKey;
    private final String positiveKey;
    private final String negativeKey;

    public SeekBarDialog(Portlet portlet, String layoutKey, Object data, int startProgress, int maxProgress, final String containerKey, final String positiveKey, final String negativeKey)
    {
        // The base keeps the bar's maximum as level and its value as progress.
        super(portlet, layoutKey, maxProgress, startProgress);
        this.containerKey = containerKey;
        this.positiveKey = positiveKey;
        this.negativeKey = negativeKey;
        // The profile layout is built here, so onCreate can find containerKey and the button keys
        // inside it.
        setContentView(ResourceIds.seekBarDialog);
        this.portlet.viewHandler.bindItem(layoutKey, (LinearLayout) findViewById(SamaViewIds.seekBarRoot), data, null);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ViewItem dialogLayout = (ViewItem) ProfileManager.getInstance().findByName(label);
        ViewItem contentLayout = (ViewItem) dialogLayout.findByName(containerKey);
        final LinearLayout mainLayout = (LinearLayout) contentLayout.data;
        seekBar = new SeekBar(portlet);
        // The maximum comes first, so the start value is not cut to the default maximum. The
        // change listener is attached after, and progress already holds the start value.
        seekBar.setMax(level);
        seekBar.setProgress(progress);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        seekBar.setLayoutParams(params);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));

        mainLayout.addView(seekBar);
        // Both buttons hand the click to the dialog's listener, if one is set.
        ViewItem positiveButton = (ViewItem) dialogLayout.findByName(positiveKey);
        ((TextView) positiveButton.data).setOnClickListener(new ConfirmClickListener(this));

        ViewItem negativeButton = (ViewItem) dialogLayout.findByName(negativeKey);
        ((TextView) negativeButton.data).setOnClickListener(new CancelClickListener(this));
    }
}
