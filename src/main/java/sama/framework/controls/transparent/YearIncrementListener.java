/*
 * Steps the owner's year field up by one per click; no upper limit is checked.
 */
package sama.framework.controls.transparent;

import android.view.View;

final class YearIncrementListener implements View.OnClickListener {

    private DateInputControl owner;

    YearIncrementListener(final DateInputControl dateSelectionControlInstance) {
        owner = dateSelectionControlInstance;
    }

    @Override
    public final void onClick(final View item) {
        DateInputControl.increment(owner.yearInput, 1);
    }
}
