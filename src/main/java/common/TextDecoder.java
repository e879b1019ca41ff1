package common;

/**
 * Turns encoded text (one short per char, see TextEncoder) back into chars.
 */
public final class TextDecoder {

	private TextDecoder() {
	}

	/**
	 * Each code becomes the char with that code, so decode(TextEncoder.encode(s)) gives s back.
	 */
	public static StringBuffer decode(short[] codes) {
		StringBuffer text = new StringBuffer(codes.length);
		for (int i = 0; i < codes.length; i++) {
			text.append((char) codes[i]);
		}
		return text;
	}
}
