/*
 * Checks the debug mock-location screen: typed longitude and latitude plus ok give a success
 * toast, the application's location client then reports that position, and a newly opened screen
 * shows it. tearDown resets the static MockLoc flag, which would otherwise carry into later tests.
 */
package com.draronia.other;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.widget.EditText;
import android.widget.TextView;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J29 debug mock location. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @After
    public void tearDown() {
        // BootActivity turns it off again on the next start
        AbCustomBusSetting.MockLoc.isMock = false;
    }

    @Test
    public void typedCoordinatesBecomeTheLocation() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        ((EditText) activity.findViewById(R.id.lng)).setText("116.4615");
        ((EditText) activity.findViewById(R.id.lat)).setText("39.909");
        activity.findViewById(R.id.ok).performClick();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // The position is read through the application's location client, so the test proves the
        // screen's setting reaches the rest of the app.
        Location location = AbCustomBusApplication.getInstance().getAbLocationClient().getLastLocation();
        // A 1e-9 delta absorbs rounding when the typed text is parsed to a double.
        assertEquals(116.4615, location.getLongitude(), 1e-9);
        assertEquals(39.909, location.getLatitude(), 1e-9);
        // the screen shows it when opened again
        TestActivity again = Robolectric.setupActivity(TestActivity.class);
        // The line shows longitude first, then latitude, separated by a comma with no space.
        assertEquals("116.4615,39.909", ((TextView) again.findViewById(R.id.lastLocation)).getText().toString());
    }
}
