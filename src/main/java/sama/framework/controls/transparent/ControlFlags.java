/*
 * Holds one process-wide int of flags in a static field shared by every caller.
 */
package sama.framework.controls.transparent;

public final class ControlFlags {

    public static int flags;
}
