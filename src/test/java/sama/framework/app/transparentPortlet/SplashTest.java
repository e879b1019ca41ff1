/*
 * Checks that the splash screen calls its finish hook once the delay of its first entry has
 * passed, and also when that delay is negative. TimedSplash replaces the entries with one timed
 * label and counts down a latch in the hook, and the tests wait on that latch.
 */
package sama.framework.app.transparentPortlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sama.framework.controls.widget.LabelItem;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	public static class TimedSplash extends TransparentSplashPortlet {
		/**
		 * A latch rather than a flag, so the test thread can wait for the hook with a timeout.
		 */
		final CountDownLatch finished = new CountDownLatch(1);

		@Override
		protected void onSplashFinished() {
			finished.countDown();
		}

		void show(int delay) {
			entries = new Vector();
			// One label whose last argument is the delay, in milliseconds, passed to show.
			entries.addElement(new LabelItem(null, 0, "", 0, delay));
			startSplash();
		}
	}

	@Test
	public void finishHookRunsAfterTheFirstEntrysDelay() throws Exception {
		TimedSplash splash = Robolectric.buildActivity(TimedSplash.class).setup().get();
		splash.show(400);
		// 150 ms into a 400 ms delay the hook must not have run yet; the next wait then allows up
		// to two seconds.
		assertFalse(splash.finished.await(150, TimeUnit.MILLISECONDS));
		assertTrue(splash.finished.await(2, TimeUnit.SECONDS));
	}

	@Test
	public void finishHookStillRunsWhenTheDelayIsRefused() throws Exception {
		TimedSplash splash = Robolectric.buildActivity(TimedSplash.class).setup().get();
		// A negative delay must not leave the splash hanging: the hook is expected within one
		// second.
		splash.show(-1);
		assertTrue(splash.finished.await(1, TimeUnit.SECONDS));
	}
}
