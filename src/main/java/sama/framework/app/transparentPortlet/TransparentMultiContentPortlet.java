/*
 * Base portlet for scrolling content with in-text search. showSearchDialog wires a form's buttons
 * to FindAndDismissListener, FindNextListener and DismissDialogListener. Those listeners read
 * contentLayout and update searchOffset and lastMatchView here. Touch input goes first to the base
 * class and, when the base class declines it, to the FlingScroller. dispose stops the scroller and
 * waits for it before the base class cleans up.
 */
package sama.framework.app.transparentPortlet;

import android.widget.LinearLayout;
import android.widget.TextView;

import exir.style.Element;
import exir.style.ProfileRegistry;
import sama.framework.app.dialog.MessageDialog;
import sama.framework.controls.transparent.ControlFlags;
import sama.framework.controls.transparent.cotainer.ControlList;
import sama.framework.controls.transparent.cotainer.FlingScroller;
import sama.framework.controls.transparent.cotainer.HighlightTextView;
import sama.framework.display.Point;
import sama.framework.display.Rect2;

public abstract class TransparentMultiContentPortlet extends
		TransparentPortlet {
	// Controls of the canvas (non-native) mode.
	protected ControlList controls = new ControlList();

	// specify user interface look
	protected LinearLayout contentLayout;
	// manage user interface logic
	public FlingScroller containerController = new FlingScroller();

	private boolean flipped;

	/**
	 * Index in lastMatchView's text where the next search resumes; it is only meaningful for that
	 * view.
	 */
	int searchOffset;

	/**
	 * View holding the current match; null makes the next search start at the first child.
	 */
	public HighlightTextView lastMatchView;

	private Point touchPoint;

	public TransparentMultiContentPortlet() {
		super();
	}

	public TransparentMultiContentPortlet(byte tag) {
		super();
	}

	/**
	 * Does nothing unless ProfileRegistry.instance exists; formId and the three button ids must
	 * name form elements whose data are TextViews.
	 */
	public final void showSearchDialog(final String formId, final String searchFieldId,
			final String cancelButtonId, final String findButtonId,
			final String findNextButtonId, Object controler) {

		ProfileRegistry instance = ProfileRegistry.instance;
		if (instance != null) {
			final MessageDialog dialog = new MessageDialog(this, formId,
					controler);

			Element form = instance.findByName(formId);
			Element findButton = form.findByName(findButtonId);
			Element findNextButton = form.findByName(findNextButtonId);

			((TextView) findButton.data)
					.setOnClickListener(new FindAndDismissListener(this,
							searchFieldId, form, dialog));

			((TextView) findNextButton.data)
					.setOnClickListener(new FindNextListener(this,
							searchFieldId, form));

			((TextView) form.findByName(cancelButtonId).data)
					.setOnClickListener(new DismissDialogListener(this, dialog));

			runOnUiThread(new ShowDialogRunnable(this, dialog));

		}
	}

	@Override
	public final boolean onPointerDown(int x, int y) {
		touchPoint = new Point(x, y);
		// stop current scrolling by user hand
		containerController.cancelled = true;
		// Returns false only when neither the base class nor the scroller takes the touch.
		if (!super.onPointerDown(x, y)) {
			if (containerController.onTouch(x, y)) 
			{
				repaint();
				System.gc();
			} else {
				return false;
			}
		}
		return true;
	}

	// do actual scrolling by user hand
	@Override
	public final boolean onPointerUp(int x, int y) {
		// Always reports the release as handled, whether the base class or the scroller took it.
		if (!super.onPointerUp(x, y)) {
			containerController.onMove(x, y);
		}
		return true;
	}

	@Override
	protected final Rect2 getBounds() {
		Rect2 bounds = new Rect2(super.getBounds());
		// Insets the bounds by ControlFlags.flags along y when flipped, otherwise along x, and
		// shrinks the matching size by the same amount.
		if (flipped) {
			bounds.y += ControlFlags.flags;
			bounds.height -= ControlFlags.flags;
		} else {
			bounds.x += ControlFlags.flags;
			bounds.width -= ControlFlags.flags;
		}
		return bounds;
	}

	@Override
	public final void dispose() {
		containerController.stopAndWait();
		super.dispose();
	}
}
