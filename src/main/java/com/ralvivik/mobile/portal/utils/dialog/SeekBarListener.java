/*
 * Copies every progress change into the seek bar dialog's progress field, whether the user or code
 * made it, so that field follows the bar. Touch start and stop are ignored.
 */
package com.ralvivik.mobile.portal.utils.dialog;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    private SeekBarDialog seekDialog;

    SeekBarListener(SeekBarDialog seekBarDialog)
    {
        this.seekDialog = seekBarDialog;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser)
    {
        seekDialog.progress = seekProgress;
    }
}
