/*
 * Produces an eased value that climbs from 0 toward a signed target over a fixed number of
 * milliseconds, slowing sharply near the end. Callers construct it, call update repeatedly, and
 * read value and running after each call. runUntil uses one only as a deadline while polling a
 * Condition.
 */
package sama.framework.d.anim;

public final class EaseTimer {
    private int duration = 0;
    private long startTime;
    public int value = 0;
    public boolean running = false;
    public int max = 0;
    private int direction;

    /**
     * Polls testCondition about every 10 ms until it returns true or duration milliseconds pass.
     * Only the timer's running flag is read, so the max of 100 does not affect the result.
     */
    public static void runUntil(int duration, Condition testCondition) {
        // A duration of 0 returns at once without testing the condition, which also keeps update
        // from dividing by zero.
        if (duration != 0) {
            final EaseTimer easeTimer = new EaseTimer(duration, 100);
            while (easeTimer.running) {
                easeTimer.update();
                if(testCondition.test()) {
                    return;
                }

                pause();
            }
        }
    }

    /**
     * Sleeps 10 ms between polls; an interrupt only ends the sleep early.
     */
    public final static void pause() {
        try {
            Thread.sleep(10);
        } catch(InterruptedException ex) {
            // do nothing
        }
    }

    public EaseTimer(int duration, int max) {
        // The sign is kept apart so the curve works on a positive magnitude; a max of 0 gets
        // direction -1, but value stays 0.
        direction = max > 0 ? 1 : -1;
        this.max = Math.abs(max);
        this.value = 0;
        this.duration = duration;
        startTime = System.currentTimeMillis();
        running = true;
    }

    public final void update() {
        // time scaled to 0..90; past 80 the curve advances five times slower
        double t = (System.currentTimeMillis() - startTime) * 90 / duration;
        if (t > 80) {
            t -= 80;
            t /= 5;
            t += 80;
        }
        // Dividing by 82 makes the mapped end point equal max. For example, with max 100, half the
        // duration gives t 45 and value 54, and t 80 gives 97, so the last 3 take the final ninth
        // of the time.
        value = (int) (t * max / 82);
        // Clamping works on the magnitude, before the sign is applied, and it is what stops the
        // timer.
        if (value >= max) {
            value = max;
            running = false;
        }
        value *= direction;
    }
}
