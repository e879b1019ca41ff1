/*
 * Reformats a DecimalInputControl's text after every edit into a fixed ten-character ####/##/##
 * mask. It strips slashes and spaces, places up to eight digits into their slots, and writes the
 * result back with the listener detached.
 */
package sama.framework.controls.transparent;

import android.text.Editable;
import android.text.TextWatcher;

import sama.framework.d.text.TextUtils;

final class DateTextWatcher implements TextWatcher {

    private DecimalInputControl owner;

    DateTextWatcher(final DecimalInputControl decimalTextWatcherInstance) {
        owner = decimalTextWatcherInstance;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        final String t_Text = owner.input.getText().toString();
        int t_Position = owner.input.getSelectionStart();
        // Example: "1402/0" loses its separators to give "14020", so the fifth digit goes to index
        // 5 and the mask reads "1402/0 /  ".
        final String t_RawText = TextUtils.removeChar(TextUtils.removeChar(t_Text, '/'), ' ');
        // lays the typed digits out as ####/##/##, skipping the cursor over the slashes
        final StringBuffer t_DateText = new StringBuffer("    /  /  ");
        final int t_Length = t_RawText.length();
        if (t_Length > 0) {
            t_DateText.setCharAt(0, t_RawText.charAt(0));
        }
        if (t_Length > 1) {
            t_DateText.setCharAt(1, t_RawText.charAt(1));
        }
        if (t_Length > 2) {
            t_DateText.setCharAt(2, t_RawText.charAt(2));
        }
        if (t_Length > 3) {
            t_DateText.setCharAt(3, t_RawText.charAt(3));
        }
        if (t_Length > 4) {
            // A cursor at 5 moves to 6, just past the digit placed in slot 5.
            if (t_Position == 5) {
                t_Position++;
            }
            t_DateText.setCharAt(5, t_RawText.charAt(4));
        }
        if (t_Length > 5) {
            t_DateText.setCharAt(6, t_RawText.charAt(5));
        }
        if (t_Length > 6) {
            // Likewise, a cursor at 8 moves to 9, past the digit in slot 8.
            if (t_Position == 8) {
                t_Position++;
            }
            t_DateText.setCharAt(8, t_RawText.charAt(6));
        }
        // Only eight digits fit; any typed after the eighth are dropped.
        if (t_Length > 7) {
            t_DateText.setCharAt(9, t_RawText.charAt(7));
        }
        // The listener is removed while setText runs, since setText would otherwise fire
        // afterTextChanged again and recurse.
        owner.input.removeTextChangedListener(this);
        owner.input.setText(t_DateText.toString());
        // The mask is ten characters long, so the cursor is capped at 10.
        owner.input.setSelection(t_Position > 10 ? 10 : t_Position);
        owner.input.addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(final CharSequence charsequence, final int i, final int j, final int k) {
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int oldLength, final int newLength) {
    }
}
