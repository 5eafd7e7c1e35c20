/*
 * Checks that MyTimer, driven by a main-looper Handler, stops running its task once the task
 * itself pauses or cancels the timer.
 */
package com.draronia.common.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The timer behind the ad banner's turning. */
@RunWith(RobolectricTestRunner.class)
public class MyTimerTest {
    private int mRuns;

    @Test
    public void taskCanPauseOrCancelItsOwnTimer() {
        // The same case runs twice, pausing then cancelling, each time with a fresh timer and the
        // counter set back to zero.
        for (final boolean cancel : new boolean[] {false, true}) {
            mRuns = 0;
            final MyTimer timer = new MyTimer(new Handler(Looper.getMainLooper()));
            timer.addTask(() -> {
                if (++mRuns == 2) {
                    if (cancel) {
                        timer.cancel();
                    } else {
                        timer.pause();
                    }
                }
            });
            timer.start();
            // Ten seconds of looper time allow many ticks, so a count of exactly 2 shows nothing
            // ran after the second run.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertEquals(2, mRuns);
        }
    }
}
