package exir.pageManager;

import android.view.View;

final class CommandClickListener implements View.OnClickListener {
    private ExirFormPortlet form;

    CommandClickListener(ExirFormPortlet form) {
        this.form = form;
    }

    /**
     * form.defaultCommandId is read at click time, so later changes to it take effect.
     */
    @Override
    public final void onClick(View view) {
        form.sendCommand(form.defaultCommandId);
    }
}
