/*
 * Lets a running task poll whether it should stop early, as ProgressTicker does on every tick.
 */
package sama.framework.controls.transparent;

public interface Cancellable {

    public boolean isCancelled();
}
