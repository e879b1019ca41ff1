package com.renvinor.element;

import com.renvinor.style.Style;

/**
 * An element drawn as a screen-facing image. While it is off screen it stays in its layer, but what
 * it holds for drawing can be dropped.
 */
public abstract class Billboard extends MapElement {
	/**
	 * What label placement reads and changes: the style the billboard is shown with (null when it
	 * has none) and whether its label is placed on screen.
	 */
	public static final class InternalState {
		public volatile Style style;
		public volatile boolean visible;
	}

	private final InternalState internalState = new InternalState();

	public final InternalState getInternalState() {
		return internalState;
	}

	/**
	 * Drops what the billboard holds for drawing; called when it leaves the visible set of its
	 * layer, which it stays in.
	 */
	public abstract void unload();
}
