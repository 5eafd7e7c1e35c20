/*
 * Reads a per-build channel configuration and exposes its values through getters. The constructor
 * does all the work. It loads the asset named "channel", decodes it as GBK text and parses it as
 * JSON. It starts from the field defaults plus the caller's source id and replaces a value only
 * when its key appears under the top-level "channel" object. When customization is enabled it also
 * decodes the "splash" asset into a bitmap. isInCustomDuration compares the current clock with the
 * start and end times parsed from the config.
 */
package com.draronia.abcustombus.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.draronia.ablib.utils.DateUtil;

import java.io.InputStream;

import org.json.JSONObject;

public class ChannelManager {
    
    private static final String CHANNEL_FILE_NAME = "channel";
    
    private static final String CHANNEL_SPLASH_NAME = "splash";
    
    /**
     * Channel source id; it starts as the constructor's defaultValue and is replaced by the
     * "source" key when present.
     */
    private int mSource = 0;

    private boolean mCustomize = false;

    private int mSplashScreenDuration = 2000;

    private String mSplashText = "";
    
    private Bitmap mSplashScreen = null;
    
    private boolean mHasAppRecommended = true;
    
    private boolean mIsAutoUpdate = true;
    
    private boolean mHasAblifeDownload = true;
    
    private String mEmbedAppName;

    private String mEmbedAppLink;
    
    /**
     * Bounds of the customization window, converted by DateUtil.getTimeMillis and compared against
     * System.currentTimeMillis. Both stay 0 when their keys are missing.
     */
    private long mCustomizeStart;
    
    private long mCustomizeEnd;
    
    public ChannelManager(Context context, int defaultValue) {
        // Assigned before any reading, so the caller's default survives a missing asset,
        // unparseable JSON or an absent "source" key.
        mSource = defaultValue;
        AssetManager am = context.getAssets();
        
        try {
            InputStream is = am.open(CHANNEL_FILE_NAME);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "GBK");
            JSONObject root = new JSONObject(text);

            if (root.has("channel")) {
                JSONObject channel = root.getJSONObject("channel");
                if (channel == null) {
                    // Returning here also skips the splash bitmap load below.
                    return ;
                }
                
                if (channel.has("name")) {
                }
                
                if (channel.has("source")) {
                    mSource = channel.getInt("source");
                    Log.e("", "source id : " + mSource);
                }
                
                if (channel.has("customize")) {
                    mCustomize = channel.getBoolean("customize");
                }
                
                if (channel.has("splash_duration")) {
                    mSplashScreenDuration = channel.getInt("splash_duration");
                }
                
                if (channel.has("splash_text")) {
                    mSplashText = channel.getString("splash_text");
                }
                
                if (channel.has("has_app_recommended")) {
                    mHasAppRecommended = channel.getBoolean("has_app_recommended");
                }
                
                if (channel.has("is_auto_update")) {
                    mIsAutoUpdate = channel.getBoolean("is_auto_update");
                }
                
                if (channel.has("has_ablife_download")) {
                    mHasAblifeDownload = channel.getBoolean("has_ablife_download");
                }
                
                if (channel.has("embed_app_name")) {
                    mEmbedAppName = channel.getString("embed_app_name");
                }
                
                if (channel.has("embed_app_link")) {
                    mEmbedAppLink = channel.getString("embed_app_link");
                }

                if (channel.has("custom_start")) {
                    String custom_start = channel.getString("custom_start");
                    mCustomizeStart = DateUtil.getTimeMillis(custom_start);
                }

                if (channel.has("custom_end")) {
                    String custom_end = channel.getString("custom_end");
                    mCustomizeEnd = DateUtil.getTimeMillis(custom_end);
                }
            }
            
            // The splash image is loaded only when the config set "customize" to true; otherwise
            // getSplashScreen returns null.
            if (mCustomize) {
                InputStream bis = am.open(CHANNEL_SPLASH_NAME);
                mSplashScreen = BitmapFactory.decodeStream(bis);
                bis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSource() {
        return mSource;
    }

    public boolean isCustomize() {
        return mCustomize;
    }

    public int getSplashDuration() {
        return mSplashScreenDuration;
    }

    public Bitmap getSplashScreen() {
        return mSplashScreen;
    }

    public String getSplashText() {
        return mSplashText;
    }

    public boolean isHasAppRecommended() {
        return mHasAppRecommended;
    }

    public boolean isAutoUpdate() {
        return mIsAutoUpdate;
    }

    public boolean isHasAblifeDownload() {
        return mHasAblifeDownload;
    }

    public String getEmbedAppName() {
        return mEmbedAppName;
    }

    public String getEmbedAppLink() {
        return mEmbedAppLink;
    }

    /**
     * True only when the current time lies within start and end, both inclusive. For example, with
     * start 1000 and end 5000, a time of 5000 gives true and 5001 gives false. With both bounds
     * left at 0, any current time after 0 gives false.
     */
    public boolean isInCustomDuration() {
        long current = System.currentTimeMillis();
        return (mCustomizeStart <= current && current <= mCustomizeEnd);
    }
}
