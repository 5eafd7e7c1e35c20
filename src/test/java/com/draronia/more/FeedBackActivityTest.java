/*
 * Drives the feedback screen under Robolectric. Before each test, setUp resets the Server double
 * and builds a fresh FeedBackActivity; each test then types into the content field and clicks the
 * ok button. One test checks that a logged-in user's text reaches the feedback stub and that the
 * screen closes with a thanks toast. The other checks that an empty submission is refused with a
 * toast, leaves the screen open and ends with the button disabled.
 */
package com.draronia.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.draronia.abcustombus.R;
import com.draronia.abcustombus.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J23 feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private FeedBackActivity mActivity;
    private EditText mContent;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the activity is built, so the activity is created against this test's
        // Server state alone.
        Server.reset();
        mActivity = Robolectric.setupActivity(FeedBackActivity.class);
        mContent = (EditText) mActivity.findViewById(R.id.content);
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        Server.login("13800000000");
        mContent.setText("希望增加通州的晚班线路");
        mActivity.findViewById(R.id.ok).performClick();
        // The submission completes asynchronously, so the toast and stub checks wait until the
        // activity starts finishing.
        Server.idleUntil(mActivity::isFinishing);
        assertEquals("感谢您的建议", ShadowToast.getTextOfLatestToast());
        // The stub is expected to hold the logged-in number and the typed text, joined by a bar.
        assertEquals("13800000000|希望增加通州的晚班线路", Server.get(Server.JSON_HOST + "/stub/feedback"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        // The click comes with the field untouched and no login.
        mActivity.findViewById(R.id.ok).performClick();
        assertEquals("提交信息不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(mActivity.isFinishing());
        // Setting text and then clearing it makes the field change, so the check covers the button
        // after an edit and not only its first state.
        mContent.setText("x");
        mContent.setText("");
        assertFalse(mActivity.findViewById(R.id.ok).isEnabled());
    }
}
