/*
 * Holds one string shared process-wide through a static field; no instance is needed.
 */
package sama.framework.app.dialog;

public final class DialogSettings {
  public static String value;
}
