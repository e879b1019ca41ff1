/*
 * Provides string helpers for number display and simple text processing. formatNumber and
 * isNumeric both use PageFactory.isLatinLocale to choose the thousands separator, either a comma
 * or U+060C. A string formatted under one locale setting therefore checks as numeric only under
 * the same setting.
 */
package sama.framework.d.text;

import java.util.Vector;

import sama.framework.text.PageFactory;

public final class TextUtils {
    /**
     * Recursively puts the separator before each group of three characters from the right. Under a
     * Latin locale, 1234567 becomes 1,234,567. Strings of three or fewer characters, including the
     * empty string, come back unchanged.
     */
    public static String formatNumber(String value) {
        boolean latin = PageFactory.isLatinLocale();
        if (value.length() > 3) {
            String separator = separatorFor(latin);
            value = formatNumber(value.substring(0, value.length() - 3)) + separator + value.substring(value.length() - 3);
        }
        return value;
    }

    /**
     * Copies every character except c. For example, removeChar("1,234", ',') gives 1234, which
     * reverses formatNumber under a Latin locale.
     */
    public static String removeChar(String s, char c) {
        StringBuffer r = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c2 = s.charAt(i);
            if (c2 != c) {
                r.append(c2);
            }
        }
        return r.toString();
    }

    /**
     * The one-character result is also what isNumeric reads with charAt(0).
     */
    public static String separatorFor(boolean latin) {
        return latin ? "," : "\u060c";
    }

    /**
     * Edits inputSb in place. The reassignment only rebinds the local name, because delete and
     * insert return the same buffer. For example, replacing a with aa in aba gives aabaa, since
     * the search resumes after each insertion.
     */
    public static void replaceAll(StringBuffer inputSb, String oldString, String newString) {
        String input = inputSb.toString();
        int startSearch = 0 - 1;
        int index;
        startSearch++;
        while ((index = input.indexOf(oldString, startSearch)) >= 0) {
            inputSb = inputSb.delete(index, index + oldString.length()).insert(index, newString);
            input = inputSb.toString();
            // continue after the inserted text so it is not matched again
            startSearch = index + newString.length();
        }
    }

    /**
     * Splits on any single character found in separators, not on separators as a whole string.
     * Runs of separators and leading or trailing ones give no empty tokens: split(",a,,b ", ", ")
     * gives [a, b]. An empty string gives an empty array.
     */
    public static String[] split(String string, String separators) {
        StringBuffer sb = new StringBuffer();
        Vector result = new Vector();
        char[] charArr = string.toCharArray();
        for (int i = 0; i < charArr.length; i++) {
            if (separators.indexOf(charArr[i]) != -1) {
                if (sb.length() > 0) {
                    result.addElement(sb.toString());
                    sb.setLength(0);
                }
            } else {
                sb.append(charArr[i]);
            }
        }
        if (sb.length() > 0) {
            result.addElement(sb.toString());
        }
        String[] ret = new String[result.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = (String) result.elementAt(i);
        return ret;
    }

    /**
     * Accepts digits and the current locale's separator only. So 1,234 passes under a Latin
     * locale, while -5, 1.5 and the empty string return false.
     */
    public static boolean isNumeric(String check) {
        boolean numeric = false;
        int strLen = check.length();
        if (strLen > 0) {
            for (int i = 0; i < strLen; i++) {
                char ch = check.charAt(i);
                if (ch > '9' || ch < '0')
                    if (ch != separatorFor(PageFactory.isLatinLocale()).charAt(0)) {
                        return false;
                    }
            }
            numeric = true;
        }
        return numeric;
    }

}
