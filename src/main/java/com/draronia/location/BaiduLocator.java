/*
 * Wraps the Baidu LocationClient behind the Locator interface. requestLocation first tears down
 * any previous listener, then wraps the caller's LocatorListener in an adapter and starts a
 * request. The adapter checks each fix and builds an Android Location, using mock coordinates when
 * the mock setting is on, and stores it as the last location. It then pushes the city and detail
 * address into the RealCityManager singleton and writes a log line to logcat and to a file.
 * Finally it reports the location and the address to the listener. getLastLocation returns either
 * the stored fix or the mock coordinates.
 */
package com.draronia.location;

import android.content.Context;
import android.location.Location;

import android.text.TextUtils;
import android.util.Log;

import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.ablib.location.Address;
import com.draronia.ablib.location.Locator;
import com.draronia.ablib.location.LocatorListener;
import com.draronia.common.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

@SuppressWarnings("deprecation")
public class BaiduLocator implements Locator {

    public String TAG="BaiduLocator";
    
    /**
     * Written by the adapter on each valid fix. It is null until the first fix arrives, so
     * getLastLocation can return null when mocking is off.
     */
    private Location mLastLocation;
    /**
     * Sentinel coordinates checked by isBaiduBadlocation. Double.MIN_VALUE is the smallest
     * positive double, not the most negative one.
     */
    public static final double BAD_LAT = Double.MIN_VALUE;
    public static final double BAD_LON = Double.MIN_VALUE;

    private LocationClient mLocationClient;
    private BaiduReceiveListenerAdapter mBDLocationListener;
    private final Context mContext;

    /**
     * The client is created and configured once here, but it only starts inside requestLocation.
     */
    public BaiduLocator(Context context) {
        mContext = context;
        mLocationClient = new LocationClient(context);
        setLocationClientOption();
    }

    @Override
    public String getName() {
        return "BaiduLocator";
    }

    /**
     * Asks for device direction and address lookup along with the fix. The address lookup is what
     * supplies getCity and getAddrStr to makeAddress.
     */
    private void setLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setNeedDeviceDirect(true);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("gcj02");
        option.setOpenGps(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void requestLocation(LocatorListener listener) {
        // Stops the client and unregisters the previous adapter first, so callbacks reach only the
        // newest listener.
        removeAllListeners();
        mBDLocationListener = new BaiduReceiveListenerAdapter(listener);
        mLocationClient.registerLocationListener(mBDLocationListener);
        mLocationClient.start();
        // The request is issued only after start(), on the client just started.
        mLocationClient.requestLocation();
    }

    @Override
    public void requestAddress(LocatorListener listener) {
        // Address results arrive through the same callback, which calls both onReceiveLocation and
        // onReceiveAddress on the listener.
        requestLocation(listener);
    }


    @Override
    public void removeAllListeners() {
        mLocationClient.stop();
        if (mBDLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
        }
    }

    @Override
    public Location getLastLocation() {
        Location location = null;
        // The mock setting takes precedence over any stored fix, and the mock Location is rebuilt
        // fresh on every call.
        if (AbCustomBusSetting.MockLoc.isMock()) {
            location = new Location("");
            location.setLongitude(AbCustomBusSetting.MockLoc.lng);
            location.setLatitude(AbCustomBusSetting.MockLoc.lat);
        } else {
            location = mLastLocation;
        }
        return location;
    }

    private class BaiduReceiveListenerAdapter implements BDLocationListener {
        private LocatorListener mListener;

        public BaiduReceiveListenerAdapter(LocatorListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A null or invalid fix is reported through onError, and is neither stored nor
            // delivered.
            if (bdLocation == null || !isValidLocation(bdLocation)) {
                if (mListener != null) {
                    mListener.onError();
                }
                return;
            }
            Location location = new Location(new Location(""));
            if (AbCustomBusSetting.MockLoc.isMock()) {
                location.setLongitude(AbCustomBusSetting.MockLoc.lng);
                location.setLatitude(AbCustomBusSetting.MockLoc.lat);
            } else {
                location.setLongitude(bdLocation.getLongitude());
                location.setLatitude(bdLocation.getLatitude());
            }
            // The timestamp is the device clock when the callback runs, not a time taken from the
            // Baidu fix.
            location.setTime(System.currentTimeMillis());
            mLastLocation = location;

            // makeAddress copies mLastLocation, so this call must stay after the assignment above
            // or the address would carry the previous fix.
            Address address = makeAddress(bdLocation);
            // The city is saved only when it is non-empty, so a fix without a city leaves the
            // manager's earlier city and detail unchanged.
            if (!TextUtils.isEmpty(address.mCity)) {
                RealCityManager.getInstance().saveAddress(location, address.mCity);
                RealCityManager.getInstance().setDetail(bdLocation.getAddrStr());
            }

            printLocateInfo(bdLocation);
            // The listener always gets onReceiveLocation before onReceiveAddress for the same fix.
            if (mListener != null) {
                mListener.onReceiveLocation(location, BaiduLocator.this);
                mListener.onReceiveAddress(location, address);
            }
        }

        /**
         * Validity rests entirely on Utils.isValidLocation applied to the raw Baidu coordinates,
         * even when mock mode will replace them afterwards.
         */
        private boolean isValidLocation(BDLocation bdLocation) {
            // BDLocation是非Location，为了使用Utils暂且如此转换。
            Location location = new Location(new Location(""));
            location.setLatitude(bdLocation.getLatitude());
            location.setLongitude(bdLocation.getLongitude());
            return Utils.isValidLocation(location);
        }

        /**
         * The address holds its own copy of the last location, so later writes to mLastLocation do
         * not change it.
         */
        private Address makeAddress(BDLocation bdLocation) {
            String city = bdLocation.getCity();
            String detail = bdLocation.getAddrStr();
            Address address = new Address();
            address.mLocation = new Location(mLastLocation);
            address.mCity = city;
            address.mDetail = detail;
            return address;
        }

        /**
         * Builds one line per fix: local time, location type code, city, longitude and latitude,
         * then direction. The line goes to logcat and is appended to a file in the app's files
         * directory, which grows with every fix. An IOException is only printed.
         */
        private void printLocateInfo(BDLocation bdLocation) {
            StringBuffer sb = new StringBuffer();
            sb.append(new Date().toLocaleString());
            sb.append(" ");
            sb.append(" code : " + bdLocation.getLocType());
            sb.append(" ");
            sb.append(bdLocation.getCity() + " ;  ; " + bdLocation.getLongitude() + "," + bdLocation.getLatitude());
            sb.append("\n定位方向:" + bdLocation.getDirection());
            sb.append("\n");
            log(sb.toString());
            // Writing to File

            File logFile = new File(mContext.getFilesDir(), "draronia_log_temp.txt");

            String text = sb.toString();
            try (FileWriter fw = new FileWriter(logFile, true)) {
                fw.write(text);
                fw.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        
    }
    /**
     * Returns true when either coordinate equals the sentinel, and false for null. For example, a
     * latitude of Double.MIN_VALUE alone is enough.
     */
    public static boolean isBaiduBadlocation(Location location) {
        return location!=null && (location.getLongitude() == BAD_LON || location.getLatitude() == BAD_LAT);
    }
    private void log(String msg){
        
        Log.d("baidulocate", msg);
    }
}
