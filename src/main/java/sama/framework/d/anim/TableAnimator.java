/*
 * Moves value from 0 up to target across repeated update calls, either by closing half the gap
 * each call or by reading a lookup table indexed by a LinearTimer's progress.
 */
package sama.framework.d.anim;

public final class TableAnimator {
    public int value = 0;
    public boolean running = false;
    public int target = 0;
    private int[] table;
    private int tableScale;
    private LinearTimer timer;

    public TableAnimator(int target) {
        this.target = target;
        this.value = 0;
        running = true;
    }

    public final void update() {
        if (timer == null) {
            // Each call closes half the gap plus 1. For target 10 this gives 6, 9, then 10. The +1
            // keeps it moving once the half-gap rounds down to 0.
            value = value + (target - value) / 2 + 1;
            if (value >= target) {
                value = target;
                running = false;
            }
        } else {
            timer.update();
            // Checked before the lookup, so timer.value is below max there and the index stays
            // below tableScale.
            if (!timer.running) {
                value = target;
                running = false;
                return;
            }
            value = table[timer.value * tableScale / timer.max];
            if (value >= target) {
                value = target;
                running = false;
            }
        }
    }
}
