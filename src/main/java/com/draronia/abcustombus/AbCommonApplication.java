package com.draronia.abcustombus;

import android.app.Application;
import android.content.Context;

/**
 * Application 基类，保存一个全局可用的 Context（mContext），供拿不到 Context 的工具类使用。
 */
public class AbCommonApplication extends Application {
    /**
     * Set in onCreate; null before the application has been created.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
