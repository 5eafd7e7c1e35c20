/*
 * Opens FeedBackActivity to check the shared action bar: the title shows the screen's name and the
 * back button finishes the screen.
 */
package com.draronia.ablib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.draronia.abcustombus.R;
import com.draronia.more.FeedBackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void actionBarShowsTitleAndBackCloses() {
        FeedBackActivity activity = Robolectric.setupActivity(FeedBackActivity.class);
        assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.actionbar_title)).getText().toString());
        activity.findViewById(R.id.btn_back).performClick();
        // This is checked right after the click, so back must close the screen without waiting for
        // queued work.
        assertTrue(activity.isFinishing());
    }
}
