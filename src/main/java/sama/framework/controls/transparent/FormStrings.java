/*
 * Holds two static strings, a label and a title, shared across the process.
 */
package sama.framework.controls.transparent;

import sama.framework.controls.basic.BasicFormControl;

public final class FormStrings extends BasicFormControl {

    public static String labelText;
    public static String titleText;
}
