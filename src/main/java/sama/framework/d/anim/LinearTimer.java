/*
 * Counts value linearly from 0 to max over duration milliseconds from construction. Each update
 * recomputes value from the clock and clears running once max is reached.
 */
package sama.framework.d.anim;

public final class LinearTimer {
    private int duration = 0;
    private long startTime;
    public int value = 0;
    public boolean running = false;
    public int max = 0;

    public LinearTimer(int duration, int max) {
        this.max = max;
        this.value = 0;
        this.duration = duration;
        startTime = System.currentTimeMillis();
        running = true;
    }

    public final void update() {
        // For example, duration 400, max 100 and 100 ms elapsed give 25.
        value = (int) ((System.currentTimeMillis() - startTime) * max / duration);
        if (value >= max) {
            value = max;
            running = false;
        }
    }
}
