package sama.framework.controls.transparent.cotainer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Vector;

import sama.framework.controls.widget.ControlSpec;
import sama.framework.controls.widget.Highlight;
import sama.framework.display.SamaUtils;

/**
 * Rows of a two-text list (ControlSpec: main text over its translation), each text with its
 * Highlight spans; keeps the user's text selection for the page's commands.
 */
public final class HighlightListAdapter extends ArrayAdapter {

	// the selection of the text last changed, and its bounds when the current touch began
	public int currentStart = -1, currentEnd = -1;
	public int savedStart = -1, savedEnd = -1;

	// background of the row at highlightPosition; -1 is no row
	public int highlightColor;
	public int highlightPosition = -1;

	public int mainSelectionStart = -1, mainSelectionEnd = -1;
	public int translateSelectionStart = -1, translateSelectionEnd = -1;
	public String mainSelectedText = "";
	public String translateSelectedText = "";

	public boolean showMainText = true;
	public boolean showTranslateText = true;

	private final Activity activity;
	private final int textColor;
	private final Typeface typeface;
	private final int selectedTextStart;
	private final int selectedTextLength;
	private final int selectedPositionForMain;
	private final int selectedPositionForTranslate;
	private final int selectedTextColor;
	private final int mainFontSize;
	private final int translateFontSize;
	private final boolean selectable;
	private final View.OnTouchListener touchListener;
	private final View.OnLongClickListener longClickListener;
	private final Bitmap annotationImage;
	private final View.OnClickListener annotationClickListener;
	private final View.OnTouchListener gestureListener;

	// row and text of the last selection change
	private int selectionPosition = -1;
	private boolean selectionInMain;

	/**
	 * textColor is the theme colour of both texts. The range selectedTextStart, length is drawn in
	 * selectedTextColor in the main text of row selectedPositionForMain and the translation of
	 * row selectedPositionForTranslate (-1: none). With selectable the texts can be selected and
	 * their touches go to touchListener, and touches on the row beside them to gestureListener.
	 * Rows with an annotation show annotationImage, tagged with the row position, which
	 * annotationClickListener gets.
	 */
	public HighlightListAdapter(Activity activity, Vector items, int textColor,
			Typeface typeface, int selectedTextStart, int selectedTextLength,
			int selectedPositionForMain, int selectedPositionForTranslate,
			int selectedTextColor, int mainFontSize, int translateFontSize,
			boolean selectable, View.OnTouchListener touchListener,
			View.OnLongClickListener longClickListener, Bitmap annotationImage,
			View.OnClickListener annotationClickListener,
			View.OnTouchListener gestureListener) {
		super(activity, 0, items);
		this.activity = activity;
		this.textColor = textColor;
		this.typeface = typeface;
		this.selectedTextStart = selectedTextStart;
		this.selectedTextLength = selectedTextLength;
		this.selectedPositionForMain = selectedPositionForMain;
		this.selectedPositionForTranslate = selectedPositionForTranslate;
		this.selectedTextColor = selectedTextColor;
		this.mainFontSize = mainFontSize;
		this.translateFontSize = translateFontSize;
		this.selectable = selectable;
		this.touchListener = touchListener;
		this.longClickListener = longClickListener;
		this.annotationImage = annotationImage;
		this.annotationClickListener = annotationClickListener;
		this.gestureListener = gestureListener;
	}

	public final ControlSpec getRow(int position) {
		return (ControlSpec) getItem(position);
	}

	/**
	 * The checked highlight of the last selected text that holds the selection start, or null.
	 */
	public final Highlight getSelectedHighlight() {
		if (selectionPosition < 0) {
			return null;
		}
		ControlSpec row = getRow(selectionPosition);
		Vector highlights = selectionInMain ? row.mainHighlights : row.translateHighlights;
		if (highlights != null) {
			for (int i = 0; i < highlights.size(); i++) {
				Highlight highlight = (Highlight) highlights.elementAt(i);
				if (highlight.checked && highlight.start <= currentStart
						&& currentStart < highlight.end) {
					return highlight;
				}
			}
		}
		return null;
	}

	/**
	 * True while some text of the list is selected (not just a caret).
	 */
	public final boolean hasSelection() {
		return currentStart >= 0 && currentStart < currentEnd;
	}

	/**
	 * Removes the highlights with this id from the main and translation texts of every row.
	 */
	public final void removeHighlightAt(int id) {
		for (int i = 0; i < getCount(); i++) {
			ControlSpec row = getRow(i);
			removeById(row.mainHighlights, id);
			removeById(row.translateHighlights, id);
		}
	}

	private static void removeById(Vector highlights, int id) {
		if (highlights != null) {
			for (int i = highlights.size() - 1; i >= 0; i--) {
				if (((Highlight) highlights.elementAt(i)).id == id) {
					highlights.removeElementAt(i);
				}
			}
		}
	}

	/**
	 * Rows alternate itemBackground and alternativeBackground; the row at highlightPosition takes
	 * highlightColor instead.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ControlSpec row = getRow(position);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (position == highlightPosition) {
			layout.setBackgroundColor(highlightColor);
		} else if (position % 2 == 0) {
			layout.setBackgroundColor(SamaUtils.parseColor(row.itemBackground));
		} else {
			layout.setBackgroundColor(SamaUtils.parseColor(row.alternativeBackground));
		}
		if (showMainText) {
			layout.addView(createText(position, true, row.mainText, row.mainHighlights,
					row.mainRtl, row.mainBackground, mainFontSize,
					position == selectedPositionForMain));
		}
		if (showTranslateText) {
			layout.addView(createText(position, false, row.translateText,
					row.translateHighlights, row.translateRtl, row.translateBackground,
					translateFontSize, position == selectedPositionForTranslate));
		}
		if (annotationImage != null && (ControlSpec.anyUnchecked(row.mainHighlights)
				|| ControlSpec.anyUnchecked(row.translateHighlights))) {
			ImageView icon = new ImageView(activity);
			icon.setImageBitmap(annotationImage);
			icon.setTag(String.valueOf(position));
			icon.setOnClickListener(annotationClickListener);
			layout.addView(icon);
		}
		if (selectable) {
			layout.setOnTouchListener(gestureListener);
		} else if (longClickListener != null) {
			// A long-clickable row takes the press from the list, so only set a real listener.
			layout.setOnLongClickListener(longClickListener);
		}
		return layout;
	}

	private HighlightTextView createText(int position, boolean main, String text,
			Vector highlights, boolean rtl, String background, int fontSize,
			boolean selectedRow) {
		RowTextView view = new RowTextView(this, position, main);
		view.setTextColor(textColor);
		view.setTypeface(typeface);
		view.setTextSize(fontSize);
		view.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);
		view.setBackgroundColor(SamaUtils.parseColor(background));

		SpannableStringBuilder content = new SpannableStringBuilder(text != null ? text : "");
		view.applyHighlights(highlights, content);
		if (selectedRow && selectedTextStart >= 0 && selectedTextLength > 0
				&& selectedTextStart < content.length()) {
			int end = Math.min(selectedTextStart + selectedTextLength, content.length());
			content.setSpan(new ForegroundColorSpan(selectedTextColor), selectedTextStart, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (selectable) {
			view.setWholeTextSelectable(true);
			view.setUserTouchListener(touchListener);
		} else {
			// Plain text: the list gets the taps and long presses of the row.
			view.setFocusable(false);
			view.setClickable(false);
			view.setLongClickable(false);
		}
		view.setText(content);
		view.bound = true;
		return view;
	}

	final void selectionChanged(int position, boolean main, CharSequence text, int start,
			int end) {
		selectionPosition = position;
		selectionInMain = main;
		String selected = "";
		if (start >= 0 && start < end) {
			selected = text.subSequence(start, end).toString();
		}
		if (main) {
			mainSelectionStart = start;
			mainSelectionEnd = end;
			mainSelectedText = selected;
		} else {
			translateSelectionStart = start;
			translateSelectionEnd = end;
			translateSelectedText = selected;
		}
		currentStart = start;
		currentEnd = end;
	}

	/**
	 * Text of a row that tells the adapter when its selection changes and, when a touch begins,
	 * saves the current bounds so the page can see whether the touch changed the selection.
	 */
	private static final class RowTextView extends HighlightTextView {
		private final HighlightListAdapter adapter;
		private final int position;
		private final boolean main;
		// set once the row's text is in place; selections reported before then are not the user's
		private boolean bound;

		RowTextView(HighlightListAdapter adapter, int position, boolean main) {
			super(adapter.activity);
			this.adapter = adapter;
			this.position = position;
			this.main = main;
		}

		@Override
		protected void onSelectionChanged(int selStart, int selEnd) {
			super.onSelectionChanged(selStart, selEnd);
			// The TextView constructor may report a selection before the fields are set,
			// and setting the row text reports a caret before the row is bound.
			if (adapter != null && bound) {
				adapter.selectionChanged(position, main, getText(), selStart, selEnd);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				adapter.savedStart = adapter.currentStart;
				adapter.savedEnd = adapter.currentEnd;
			}
			return super.onTouchEvent(event);
		}
	}
}
