/*
 * Asks the application's location client for a position, with a listener that counts errors and
 * keeps the received fix. In one test Robolectric's LocationManager first gets both location
 * permissions and a last known GPS position. The listener then receives that position and
 * LocationUtils keeps it as the last location. Without permissions or a fix, the listener gets
 * exactly one error and no location is stored.
 */
package com.draronia.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.utils.LocationUtils;
import com.draronia.ablib.location.Address;
import com.draronia.ablib.location.Locator;
import com.draronia.ablib.location.LocatorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The application's locator answers with the position the device knows; without one the
 * listener hears onError and there is no last location for the nearby searches.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduLocatorTest {
    /**
     * Counted rather than flagged, so a second onError call would fail the test that expects one.
     */
    private int mErrors;
    private Location mReceived;

    private final LocatorListener mListener = new LocatorListener() {
        @Override
        public void onError() {
            mErrors++;
        }

        @Override
        public void onReceiveLocation(Location location, Locator locator) {
            mReceived = location;
        }

        @Override
        public void onReceiveAddress(Location location, Address address) {
        }
    };

    private void locate() {
        // The answer is delivered through the main looper, so idling it runs the callbacks before
        // the assertions.
        AbCustomBusApplication.getInstance().getAbLocationClient().requestLocation(mListener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownPositionIsTheLastLocation() {
        AbCustomBusApplication app = AbCustomBusApplication.getInstance();
        // Both location permissions are granted so the client may read the provider.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.07);
        fix.setLongitude(116.33);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        locate();
        assertEquals(0, mErrors);
        assertEquals(116.33, mReceived.getLongitude(), 1e-9);
        // Longitude is checked on the callback and latitude on the stored last location, so both
        // paths and both coordinates are covered.
        assertEquals(40.07, LocationUtils.getLastLocation().getLatitude(), 1e-9);
    }

    @Test
    public void noPositionIsAnError() {
        // This test grants no permission and sets no fix.
        locate();
        assertEquals(1, mErrors);
        assertNull(mReceived);
        assertNull(LocationUtils.getLastLocation());
    }
}
