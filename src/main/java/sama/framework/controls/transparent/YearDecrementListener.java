/*
 * Steps the owner's year field down by one per click with no lower limit, unlike the day and month
 * listeners.
 */
package sama.framework.controls.transparent;

import android.view.View;

final class YearDecrementListener implements View.OnClickListener {

    private DateInputControl owner;

    YearDecrementListener(final DateInputControl dateSelectionControlInstance) {
        owner = dateSelectionControlInstance;
    }

    @Override
    public final void onClick(final View item) {
        DateInputControl.increment(owner.yearInput, -1);
    }
}
