/*
 * Parses a string of twelve separated integers into an int[12], splitting first on the Arabic
 * comma and falling back to the ASCII comma. Values beyond the twelfth are ignored.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import sama.framework.display.SamaUtils;
import sama.framework.d.text.TextUtils;

import java.util.Vector;

public final class HijriDataParser {
    private static Vector cachedValues = null;

    public static int[] parseHijriMonths(String string) {
        int[] returnValues = new int[12];
        try {
            String values[] = TextUtils.split(string, "\u060c");
            if (values.length < 12) {
                values = TextUtils.split(string, ",");
            }
            // With fewer than twelve parts, the result stays all zeros; a parse exception likewise
            // leaves the remaining entries at zero.
            if (values.length < 12) {
                System.out.println("--------------------- hijri data is empty!!!!" + string);
            } else {
                for (int n = 0; n < 12; ++n) {
                    returnValues[n] = SamaUtils.parseInt(values[n].trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValues;
    }
}
