/*
 * Holds one public mutable static index that starts at zero.
 */
package sama.framework.controls;

public final class ControlDefaults {
	public static int defaultIndex = 0;
}
