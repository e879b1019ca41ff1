/*
 * Steps the owner's day field down by one per click, stopping at 1 so the day never goes below the
 * first of the month.
 */
package sama.framework.controls.transparent;

import android.view.View;

import sama.framework.display.SamaUtils;

final class DayDecrementListener implements View.OnClickListener {

    private DateInputControl owner;

    DayDecrementListener(final DateInputControl dateSelectionControlInstance) {
        owner = dateSelectionControlInstance;
    }

    @Override
    public final void onClick(final View item) {
        final int t_Day = SamaUtils.parseInt(owner.dayInput.getText().toString());
        if (t_Day > 1) {
            DateInputControl.increment(owner.dayInput, -1);
        }
    }
}
