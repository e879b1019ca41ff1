package kankan.wheel.widget;

/**
 * Stands in for the listener of the same name in the android-wheel library (kankan.wheel), which
 * no package registry serves; the portal's copy of the library calls it a_2. Told the new current
 * item each time a wheel's current item changes.
 */
public interface OnWheelChangedListener {
	void onChanged(int newValue);
}
