/*
 * Polled by a timed wait loop to decide whether to stop early.
 */
package sama.framework.d.anim;

public interface Condition {
    public boolean test();
}
