package com.draronia.abcustombus;

import android.content.Context;
import android.content.SharedPreferences;

import com.draronia.abcustombus.manager.ChannelManager;
import com.draronia.ablib.location.Locator;
import com.draronia.location.BaiduLocator;

/**
 * 爱帮巴士的 Application：全局单例，持有定位客户端、渠道信息和设置用的 SharedPreferences。
 */
public class AbCustomBusApplication extends AbCommonApplication {

    private static final String PREFS_NAME = "abcustombus_settings";

    /**
     * 渠道文件（assets/channel）没有给出 source 时用的渠道号。
     */
    private static final int DEFAULT_SOURCE = 0;

    private static AbCustomBusApplication mInstance;

    private ChannelManager mChannelManager;

    private Locator mLocator;

    public static AbCustomBusApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // SettingsManager reads the channel's source the first time it is used, so the channel
        // must be read before anything else runs.
        mChannelManager = new ChannelManager(this, DEFAULT_SOURCE);
        mLocator = new BaiduLocator(this);
    }

    public Locator getAbLocationClient() {
        return mLocator;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public ChannelManager getChannelManager() {
        return mChannelManager;
    }
}
