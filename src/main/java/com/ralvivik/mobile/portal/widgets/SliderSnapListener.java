/*
 * Snaps a SliderWidget's progress to multiples of its step size, and signals the page on every
 * progress change.
 */
package com.ralvivik.mobile.portal.widgets;

import android.widget.SeekBar;

final class SliderSnapListener implements SeekBar.OnSeekBarChangeListener {
    private SliderWidget slider;

    SliderSnapListener(SliderWidget owner) {
        slider = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snapping happens only when both the state count and the derived step size are positive.
        if (slider.steps > 0 && slider.stepSize > 0) {
            // temporarily stop listening to prevent recursive calls
            slider.setOnSeekBarChangeListener(null);

            // snap to the closest step
            final int steps = (progress % slider.stepSize);
            if (steps > slider.stepSize / 2) {
                progress = progress - steps + slider.stepSize;
                slider.setProgress(progress);
            } else {
                slider.setProgress(progress - steps);
            }

            // re-enable the listener
            slider.setOnSeekBarChangeListener(slider.changeListener);
        }

        // The signal is raised even when snapping is off.
        slider.page.signal(slider.config.changeSignal);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
