package kankan.wheel.widget;

/**
 * Stands in for the listener of the same name in the android-wheel library (kankan.wheel), which
 * no package registry serves; the portal's copy of the library calls it b_2. Told when the user
 * starts turning a wheel and when the wheel stops.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted();

	void onScrollingFinished();
}
