/*
 * Reformats a GroupedNumberControl's text after every edit. onTextChanged records the cursor
 * position and text length, then afterTextChanged strips separators and either rewrites the
 * digits, grouped or not, or clears the field, and moves the cursor by the change in length. The
 * watcher detaches itself around its own setText calls and reattaches afterward.
 */
package sama.framework.controls.transparent;

import android.text.Editable;
import android.text.TextWatcher;

import sama.framework.d.text.TextUtils;
import sama.framework.text.PageFactory;

/**
 * Strips separators from numeric input, optionally regroups it and keeps the cursor in place.
 */
final class GroupingTextWatcher implements TextWatcher {

    private int selectionStart;
    private int previousLength;
    private GroupedNumberControl owner;

    GroupingTextWatcher(GroupedNumberControl owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable s) {
        // Detached first; otherwise each setText below would call afterTextChanged again and
        // recurse.
        owner.input.removeTextChangedListener(this);

        String parsable = s.toString();
        String decimalMark = TextUtils.formatNumber(PageFactory.getSeparatorValue());
        // Removes every character in this bracket class, built from the formatted separator, so
        // marks inserted by earlier grouping do not fail the numeric check.
        parsable = parsable.replaceAll("[$" + decimalMark + ".]", "");

        // Non-numeric text, or text starting with 0 when allowLeadingZero is false, goes to the
        // else branch and empties the field.
        if (TextUtils.isNumeric(parsable) && !(!owner.allowLeadingZero && parsable.startsWith("0"))) {
            StringBuffer formatted;
            if (owner.grouped) {
                formatted = new StringBuffer(TextUtils.formatNumber(parsable));
                formatted = new StringBuffer(formatted.toString());
            } else {
                formatted = new StringBuffer(parsable);
            }

            owner.input.setText(formatted);
            // Cursor shifts by the length change, e.g. a recorded cursor of 4 in a recorded text
            // of 4 that formats to 5 characters gives 4 + (5 - 4) = 5.
            int selectionEnd = selectionStart + (formatted.length() - previousLength);
            // Clamped to 0..formatted.length() so setSelection never gets an out-of-range index.
            if (selectionEnd < 0) {
                selectionEnd = 0;
            }
            if (selectionEnd > formatted.length()) {
                selectionEnd = formatted.length();
            }

            owner.input.setSelection(selectionEnd);
            owner.input.addTextChangedListener(this);
        } else {
            // Rejected input clears the whole field; the watcher is still reattached so later
            // typing is handled.
            owner.input.setText("");
            owner.input.addTextChangedListener(this);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Recorded here and read by afterTextChanged for the same edit.
        selectionStart = owner.input.getSelectionStart();
        previousLength = owner.input.getText().length();
    }
}
