package sama.framework.text;

import sama.framework.controls.transparent.ThemeSettings;
import sama.framework.d.text.TextUtils;
import sama.framework.text.encoding.TextEncoder;

/**
 * The app's text services in one place: the locale mode, the string tables, the encoder and the
 * text engines (fonts).
 */
public final class PageFactory {

	/**
	 * Mode 0 is the app's own Persian locale. Any other mode is a Latin one.
	 */
	private static int mode = 0;

	/**
	 * The string tables. The tree ships no table entries, so every table is this one object and
	 * each entry answers its index as text (see read).
	 */
	public static final PageFactory table = new PageFactory();
	public static final PageFactory texts = table;
	public static final PageFactory labels = table;
	public static final PageFactory instance = table;

	private PageFactory() {
	}

	public static void setMode(int newMode) {
		mode = newMode;
	}

	public static void init(int newMode) {
		setMode(newMode);
	}

	public static boolean isLatinLocale() {
		return mode != 0;
	}

	/**
	 * The digit-group separator of the current locale: "," for Latin, the Arabic comma otherwise.
	 */
	public static String getSeparatorValue() {
		return TextUtils.separatorFor(isLatinLocale());
	}

	public static String getNumberPattern() {
		return getSeparatorValue();
	}

	/**
	 * The encoded entry at index. No entry is held, so this is the index itself as text, e.g.
	 * entry 13 shows "13".
	 */
	public short[] read(int index) {
		return encode(String.valueOf(index));
	}

	public short[] getText(int index) {
		return read(index);
	}

	public short[] get(int index) {
		return read(index);
	}

	public static TextEncoder instance() {
		return TextEncoder.getInstance();
	}

	public static TextEncoder getInstance() {
		return TextEncoder.getInstance();
	}

	public static short[] encode(String text) {
		return TextEncoder.getInstance().encode(text);
	}

	public static short[] toCharCodes(String text) {
		return encode(text);
	}

	public static short[] toGlyphs(String text) {
		return encode(text);
	}

	/**
	 * Every text engine, default or large, is the one theme font, ThemeSettings.font.
	 */
	public static ResponseHandler getDefault() {
		return ThemeSettings.font;
	}

	public static ResponseHandler getLarge() {
		return ThemeSettings.font;
	}

	public static ResponseHandler getDefaultHandler() {
		return ThemeSettings.font;
	}

	public static ResponseHandler getLargeHandler() {
		return ThemeSettings.font;
	}

	public static ResponseHandler primaryEngine() {
		return ThemeSettings.font;
	}

	public static ResponseHandler defaultEngine() {
		return ThemeSettings.font;
	}

	/**
	 * The default and wide pages are the default and large text engines (screen mode 2 picks the
	 * wide one, as it picks the large engine).
	 */
	public static ResponseHandler getDefaultPage() {
		return ThemeSettings.font;
	}

	public static ResponseHandler getWidePage() {
		return ThemeSettings.font;
	}
}
