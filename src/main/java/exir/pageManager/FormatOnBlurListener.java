/*
 * Reformats a form field's text with TextFormatter whenever that field loses focus, writing the
 * formatted result back into the field.
 */
package exir.pageManager;

import android.view.View;

import sama.framework.format.TextFormatter;

final class FormatOnBlurListener implements View.OnFocusChangeListener {
    private ExirFormPortlet form;
    private final ExirEditText field;

    FormatOnBlurListener(ExirFormPortlet form, ExirEditText field) {
        this.form = form;
        this.field = field;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // reformat the entered text once the field loses focus
        if (!hasFocus) {
            String text = field.getText().toString();
            // Reformatting waits for focus loss, so the text is not rewritten while the user is
            // still typing.
            field.setText(TextFormatter.format(text));
        }
    }
}
