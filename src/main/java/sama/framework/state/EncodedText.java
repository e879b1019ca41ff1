/*
 * Pairs an integer code with text held in encoded short[] form. The String constructor encodes
 * through TextEncoder, and toText decodes through TextDecoder. Pages receive it as a menu command.
 */
package sama.framework.state;

import common.TextDecoder;

import sama.framework.text.encoding.TextEncoder;

/**
*   <p>Represents encoded text.</p>*/
public
final
class EncodedText
    {
        public boolean visible = true;

        private final short[] chars;
        private final int code;

        public EncodedText(final int code, final String text)
            {
            this.code = code;
            this.chars = TextEncoder.getInstance().encode(text);
            }

        public EncodedText(final int code, final short[] text)
            {
            this.code = code;
            // The array is stored as given, so later changes by the caller show through getChars
            // and toText.
            this.chars = text;
            }

        public final StringBuffer toText()
            {
            return TextDecoder.decode(this.chars);
            }

        public final int getCode() {return this.code;}
        public final short[] getChars() {return this.chars;}
    }
