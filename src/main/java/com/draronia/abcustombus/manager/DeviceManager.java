/*
 * Builds one lazily created instance that records the display size and the telephony device and
 * subscriber ids. It reads them from the application instance the first time getInstance is
 * called, and the getters return these captured values.
 */
package com.draronia.abcustombus.manager;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.draronia.abcustombus.AbCustomBusApplication;

public final class DeviceManager{

    private String mIMEI = "";

    private String mIMSI = "";

    private String mResolution;

    private DeviceManager() {

    }

    private DeviceManager(Context ctx){
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        // Height comes first: a display 1920 tall and 1080 wide gives "1920*1080".
        mResolution = display.getHeight() +"*"+ display.getWidth();

        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, both ids keep their initial values.
        if (tm != null) {
            mIMEI = tm.getDeviceId();
            mIMSI = tm.getSubscriberId();
        }
    }

    /**
     * The holder defers construction until getInstance first touches it, and JVM class
     * initialization runs that construction only once.
     */
    private static class SingletonHolder {

        private final static DeviceManager INSTANCE = new DeviceManager(AbCustomBusApplication.getInstance());
    }

    public final static DeviceManager getInstance() {

        return SingletonHolder.INSTANCE;
    }

    public String getResolution(){
        return mResolution;
    }

    public String getIMEI(){
        return mIMEI;
    }

    public String getIMSI(){
        return mIMSI;
    }

}
