/*
 * The base search page. The constructor must pass the base a char, so a static helper fetches text
 * 79 and hands it '\0'; it also loads text 41 and makes the page non-interactive. onCreate sets
 * the window title only if a subclass filled title. createCommands registers back (code 1) and
 * next (code 2), and next doubles as the select command. Presses and releases go to the base class
 * first.
 */
package bookmap.pages;

import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import common.TextDecoder;

import sama.framework.app.transparentPortlet.TransparentPortlet;
import sama.framework.controls.transparent.cotainer.ItemList;
import sama.framework.display.Rect2;
import sama.framework.text.PageFactory;
import sama.framework.state.EncodedText;

	/**
	 * Base search page. Code 1 is back and code 2 is next. Subclasses replace onMenuItemChosen to act on
	 * the selected item.
	 */
	public class SearchIndexPage extends TransparentPortlet{
		private short[] labelCodes;
		private EncodedText nx;
		private EncodedText altNext;
		protected ItemList container;
		/**
		 * The page's title, shown as its window title.
		 */
		protected short[] title;
		private Rect2 layer2;

		public SearchIndexPage() {
			// A call inside super(...) can only use static methods, which is why preloadTitle is
			// static.
			super(preloadTitle());
			labelCodes = PageFactory.texts.getText(41);

			interactive = false;
		}

		// Fetches text 79 before the base constructor runs; the base receives '\0'.
		private static char preloadTitle() {
			PageFactory.texts.getText(79);
			return '\0';
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// If title is null, the window title is left as it was.
			if (title != null) {
				setPageTitle(TextDecoder.decode(title).toString());
			}
		}

		/**
		 * Uses the decor view's window token, so it works whichever child view holds focus.
		 */
		protected final void hideKeyboard() {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

		@Override
		public void onMenuItemChosen(final EncodedText data) {

			switch (data.getCode()) {
			
			case 2: // nx
				if (container.size() != 0) {
				}
				break;
			}
		}

		@Override
		public final boolean onPointerDown(int x, int y) {
			boolean touch = true;
			// The press counts as handled only when the base class handles it, directly or on the
			// second try inside layer2.
			if (!super.onPointerDown(x, y)) {
				if (layer2 != null && layer2.contains(x, y)) {
					if (super.onPointerDown(x, y))
						return touch;
					container.size();
				}
				touch = false;
			}
			return touch;
		}
		
		
		@Override
		public final boolean onPointerUp(int x, int y) {
			
			// Releases are always reported as consumed.
			if (super.onPointerUp(x, y)) return true;
			if (layer2 != null) layer2.contains(x, y);
			return true;	
		} 

		@Override
		protected final void createCommands() {
			resetCommands();

			final short[] lab = PageFactory.texts.getText(13);
			final short[] nxt = PageFactory.texts.getText(38);

			addCommand(new EncodedText(1, lab), 0);
			nx = new EncodedText(2, nxt);
			altNext = new EncodedText(2, PageFactory.texts.getText(33));
			
			addCommand(nx, 1);
			// Next is also the select command, so the select key produces code 2.
			setSelectCommand(nx);
		}

		@Override
		public final void onLeave() {
		}

	}
