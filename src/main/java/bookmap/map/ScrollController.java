package bookmap.map;

import bitmap.drawable.SafeBitmapDrawable;

import sama.framework.assets.BitmapLoader;

/**
 * The map's command strip at the bottom of the screen (without scaled UI). The page switches it on
 * from the map; each swipe then moves it one command left or right, and the page runs the command
 * it stands on (getPosition, a MapCommand value). Commands have no texts in the tree, so the strip
 * shows the command's number.
 */
final class ScrollController {
	private final MapCanvas canvas;
	private final MapView2 view;
	private final SafeBitmapDrawable back = BitmapLoader.load("/map/frontBack.png");
	private final SafeBitmapDrawable right = BitmapLoader.load("/map/frontRight.png");
	private int position = MapCommand.RESUME;

	ScrollController(MapCanvas canvas, MapView2 view) {
		this.canvas = canvas;
		this.view = view;
	}

	/**
	 * The strip as the map shows it while it is off: its bar along the bottom.
	 */
	final void draw() {
		canvas.drawDrawable(back, 0, view.viewport.height - back.getBitmapHeight(), 20);
	}

	/**
	 * Switched on: the bar with the command it stands on, and the mark that more follow.
	 */
	final void activate() {
		draw();
		int y = view.viewport.height - back.getBitmapHeight();
		canvas.drawDrawable(right, view.viewport.width - right.getBitmapWidth(), y, 20);
		canvas.beginText();
		canvas.drawString(view.viewport.width / 2, view.viewport.height - back.getBitmapHeight() / 4,
				String.valueOf(position), back.getBitmapHeight() / 2);
		canvas.commit();
	}

	final void deactivate() {
		position = MapCommand.RESUME;
	}

	/**
	 * The strip moves only when swiped, so there is no motion of its own to stop.
	 */
	final void halt() {
	}

	final int getPosition() {
		return position;
	}

	final void scrollLeft() {
		position = (position + MapCommand.COUNT - 1) % MapCommand.COUNT;
		activate();
	}

	final void scrollRight() {
		position = (position + 1) % MapCommand.COUNT;
		activate();
	}
}
