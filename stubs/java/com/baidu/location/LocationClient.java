/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location.LocationClient), a
 * device SDK that no registry serves. Only the members the app calls. requestLocation() answers
 * once, on the main thread, with the newest position Android's LocationManager already knows
 * (as it is, without conversion to the requested coordinate type), or with a "no position" fix
 * when it knows none. It never turns on a location provider itself.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * Does nothing unless started. The answer goes to the listeners registered when it arrives.
     */
    public void requestLocation() {
        if (!mStarted) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mStarted) {
                    return;
                }
                BDLocation bdLocation = lastKnown();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(bdLocation);
                }
            }
        });
    }

    private BDLocation lastKnown() {
        Location best = null;
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getAllProviders()) {
                Location location = lm.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission: answer as a device without a position.
        }
        if (best == null) {
            return new BDLocation();
        }
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getBearing());
    }
}
