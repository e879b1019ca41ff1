/*
 * Animates value through four eased phases of 300 ms each, overshooting and then settling. Phase 0
 * rises to firstSpan, phase 1 falls by 16, phase 2 rises by 10, and phase 3 falls by 4. Each
 * phase's EaseTimer output is offset from where the previous phase ended. Callers call update
 * repeatedly and read value until running turns false.
 */
package sama.framework.d.anim;

public final class TwoPhaseAnimator {
    public float progress;
    public int value;
    public boolean running;
    private EaseTimer timer;
    private int phase = 0;// 0 .. 3
    private int firstDuration = 300;
    private int secondDuration = 300;
    private int thirdDuration = 300;
    private int fourthDuration = 300;
    private int firstSpan; // initial progress + 10
    private int secondSpan = 16;
    private int thirdSpan = 10;
    private int fourthSpan = 4;

    /**
     * The spans make value overshoot and settle on the starting progress. For initialProgress 50,
     * the phases end at 60, 44, 54 and finally 50.
     */
    public TwoPhaseAnimator(int initialProgress) {
        firstSpan = initialProgress + 10;
        progress = initialProgress;
        running = true;
        phase = 0;
    }

    public final void update() {
        // Created lazily, so the first phase's clock starts at the first update, not at
        // construction.
        if (timer == null) {
            timer = new EaseTimer(firstDuration, firstSpan);
        }
        // A finished timer is replaced on the next call. Because the new timer is running, the
        // chained checks allow at most one phase change per call.
        if (phase == 0) {
            if (!timer.running) {
                timer = new EaseTimer(secondDuration, secondSpan);
                phase = 1;
            }
        }
        if (phase == 1) {
            if (!timer.running) {
                timer = new EaseTimer(thirdDuration, thirdSpan);
                phase = 2;
            }
        }
        if (phase == 2) {
            if (!timer.running) {
                timer = new EaseTimer(fourthDuration, fourthSpan);
                phase = 3;
            }
        }
        // Only the phase 3 timer can be stopped at this point, since earlier finished timers were
        // just replaced. The timer still updates below, so value lands on its final figure.
        if (!timer.running) {
            running = false;
        }
        timer.update();
        value = timer.value;
        // each phase moves back or forth from where the previous one ended
        if (phase == 1) {
            value = firstSpan - value;
        }
        if (phase == 2) {
            value = (firstSpan - secondSpan) + value;
        }
        if (phase == 3) {
            value = firstSpan - secondSpan + thirdSpan - value;
        }
    }
}
