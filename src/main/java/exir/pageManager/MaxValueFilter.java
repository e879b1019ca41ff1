package exir.pageManager;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of a number box: an edit is refused when the text it would give is not a whole
 * number, is greater than the maximum, or starts with a zero followed by more digits while
 * supportZeroFirst is off. An edit that empties the field is always taken.
 */
public final class MaxValueFilter implements InputFilter {
	private final long max;

	public boolean supportZeroFirst;

	public MaxValueFilter(long max) {
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());

		if (result.length() == 0) {
			return null;
		}

		// "0" alone is a value; "05" has a leading zero.
		if (!supportZeroFirst && result.length() > 1 && result.charAt(0) == '0') {
			return "";
		}

		try {
			if (Long.parseLong(result) > max) {
				return "";
			}
		} catch (NumberFormatException e) {
			return "";
		}

		return null;
	}
}
