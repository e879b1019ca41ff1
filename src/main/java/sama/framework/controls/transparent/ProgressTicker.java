/*
 * Steps bitmap frames sized to a title on a worker thread. start marks a restart and launches run,
 * which loops timed sweeps, stepping the front frames every tick and pausing between ticks. The
 * loop and thread end when stop sets stopRequested or the Cancellable reports cancellation. stop
 * waits for the worker to die, so it should not be called from the worker itself.
 */
package sama.framework.controls.transparent;

import java.io.IOException;

import bitmap.drawable.CanvasView;
import bitmap.drawable.SafeBitmapDrawable;
import sama.framework.d.anim.Condition;
import sama.framework.d.anim.EaseTimer;
import sama.framework.d.anim.LinearTimer;
import sama.framework.display.Rect2;
import sama.framework.text.ResponseHandler;

public final class ProgressTicker implements Runnable, Condition {

    /**
     * Volatile because the worker writes it while the thread calling stop reads it.
     */
    public volatile boolean running;
    private CanvasView canvas;
    private Rect2 bounds;
    private short[] key;
    private int seed;
    private volatile boolean stopRequested;
    private Thread worker;
    private ResponseHandler handler;
    private Cancellable stopper;
    private SafeBitmapDrawable frontFrames;
    private SafeBitmapDrawable backFrames;
    private boolean repeat;
    private int delay;
    private boolean restarting;

    public ProgressTicker(final CanvasView a_Canvas, final Rect2 a_Bounds, final StringBuffer a_Title, final ResponseHandler a_Handler, final Cancellable a_Cancellable) {
        running = false;
        stopRequested = false;
        repeat = true;
        delay = 500;
        canvas = a_Canvas;
        bounds = a_Bounds;
        seed = 6850259;
        // The title is encoded only to measure it, so the front bitmap is as wide as the title and
        // as tall as the bounds; the encoded key is released right after.
        key = a_Handler.encode(a_Title);
        handler = a_Handler;
        stopper = a_Cancellable;
        frontFrames = SafeBitmapDrawable.createBlankBitmap(a_Handler.measureWidth(key), a_Bounds.height);
        a_Handler.release(key);
        try {
            backFrames = SafeBitmapDrawable.createEmpty();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean test() {
        // Reports true while a stop is pending; run passes this object to EaseTimer.runUntil as
        // its condition.
        return stopRequested;
    }

    public final void start() {
        restarting = true;
        running = true;
        worker = new Thread(this);
        worker.start();
    }

    public final void stop() {
        stopRequested = true;
        // Polls until the worker finishes; a null or dead worker ends the wait at once, and
        // EaseTimer.pause spaces the checks.
        while (running) {
            if (worker == null || !worker.isAlive()) {
                break;
            }
            EaseTimer.pause();
        }
        running = false;
        stopRequested = false;
    }

    public final void disableRepeat() {
        repeat = false;
    }

    public final void clearDelay() {
        delay = 0;
    }

    @Override
    public final void run() {
        final int imageSize = frontFrames.getBitmapWidth();
        final short t_SegmentCount = 20;
        final int t_StartPosition = bounds.width + imageSize;
        backFrames.getBitmapWidth();
        try {
            boolean t_FirstPass = this.restarting;
            while (true) {
                final int t_StartTime;
                if (this.restarting) {
                    // Example: bounds width 200 and title width 120 give a start position of 320;
                    // a restarting sweep covers 120, a later one 320.
                    t_StartTime = t_StartPosition - bounds.width;
                } else {
                    t_StartTime = t_StartPosition;
                }
                // The first argument is always 50 times the second (1000 / 20), so a sweep of 120
                // gives 6000.
                final LinearTimer t_Timer = new LinearTimer(t_StartTime * 1000 / t_SegmentCount, t_StartTime);
                while (t_Timer.running) {
                    if (stopRequested || stopper.isCancelled()) {
                        running = false;
                        return;
                    }
                    t_Timer.update();
                    final int t_Value = t_Timer.value;
                    if ((this.restarting ? bounds.width : 0) + t_Value > frontFrames.getBitmapWidth()) {
                        frontFrames.getBitmapWidth();
                        frontFrames.getBitmapWidth();
                    }
                    frontFrames.getBitmapWidth();
                    frontFrames.step();
                    // With repeat on, each tick advances two frames instead of one.
                    if (repeat) {
                        frontFrames.step();
                    }
                    // the first pass shows one frame, then waits for the delay
                    if (t_FirstPass) {
                        EaseTimer.runUntil(delay, this);
                        break;
                    }
                    EaseTimer.pause();
                }
                // After the first pass only this flag is cleared, so the next pass still uses the
                // restart offset; restarting is cleared after that full sweep.
                if (t_FirstPass) {
                    t_FirstPass = false;
                } else {
                    this.restarting = false;
                }
            }
        } catch (Exception e) {

        }
    }
}
