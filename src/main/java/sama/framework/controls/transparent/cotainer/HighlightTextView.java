package sama.framework.controls.transparent.cotainer;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Vector;

import sama.framework.controls.widget.Highlight;

/**
 * Text view of content pages and list rows that shows Highlight ranges as coloured spans.
 */
public class HighlightTextView extends TextView {

	private View.OnTouchListener userTouchListener;

	public HighlightTextView(Context context) {
		super(context);
	}

	/**
	 * Marks every checked Highlight of the vector in text: a background span, or a letter colour
	 * when the highlight is a foreground one. Annotations (unchecked) and ranges that do not lie
	 * inside the text, such as the -1 of a missing field, are skipped. Set the text afterwards.
	 */
	public final void applyHighlights(Vector highlights, SpannableStringBuilder text) {
		if (highlights == null) {
			return;
		}
		int length = text.length();
		for (int i = 0; i < highlights.size(); i++) {
			Highlight highlight = (Highlight) highlights.elementAt(i);
			if (highlight.checked && highlight.start >= 0
					&& highlight.start < highlight.end && highlight.end <= length) {
				Object span;
				if (highlight.foreground) {
					span = new ForegroundColorSpan(highlight.color);
				} else {
					span = new BackgroundColorSpan(highlight.color);
				}
				text.setSpan(span, highlight.start, highlight.end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * The listener is asked inside the view's own touch handling, after any OnTouchListener
	 * passed the event on. When it returns true the text does not handle the event (no
	 * selection, no cursor).
	 */
	public final void setUserTouchListener(View.OnTouchListener listener) {
		this.userTouchListener = listener;
	}

	/**
	 * Lets the user select parts of the text (long press and handles), or turns that off.
	 */
	public final void setWholeTextSelectable(boolean selectable) {
		setTextIsSelectable(selectable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (userTouchListener != null && userTouchListener.onTouch(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
