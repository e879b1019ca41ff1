package sama.framework.controls.transparent;

/**
 * Shared control colours and border sizes, set by the theme setup, and the platform kinds that
 * Theme tells apart.
 */
public final class ControlStyle {
	public static final int defaultPlatform = 0;
	public static final int sonyPlatform = 1;

	public static int primaryColor;
	public static int secondaryColor;
	public static int accentColor;
	public static int borderWidth;
	public static int borderOffset;
}
