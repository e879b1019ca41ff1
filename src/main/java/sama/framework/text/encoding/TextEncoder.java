package sama.framework.text.encoding;

/**
 * Turns text into encoded text, one short per char, the form EncodedText and the controls hold.
 * TextDecoder turns it back.
 */
public final class TextEncoder {

	private static final TextEncoder instance = new TextEncoder();

	private TextEncoder() {
	}

	public static TextEncoder getInstance() {
		return instance;
	}

	/**
	 * Each char becomes its own code. Null text gives null, since Portlet.setTitleText encodes
	 * the title before it checks for null.
	 */
	public short[] encode(String text) {
		if (text == null) {
			return null;
		}
		short[] codes = new short[text.length()];
		for (int i = 0; i < codes.length; i++) {
			codes[i] = (short) text.charAt(i);
		}
		return codes;
	}
}
