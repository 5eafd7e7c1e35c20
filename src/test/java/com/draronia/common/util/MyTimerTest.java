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
        final MyTimer paused = new MyTimer(new Handler(Looper.getMainLooper()));
        paused.addTask(() -> {
            if (++mRuns == 2) {
                paused.pause();
            }
        });
        paused.start();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, mRuns);

        mRuns = 0;
        final MyTimer cancelled = new MyTimer(new Handler(Looper.getMainLooper()));
        cancelled.addTask(() -> {
            if (++mRuns == 2) {
                cancelled.cancel();
            }
        });
        cancelled.start();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, mRuns);
    }
}
