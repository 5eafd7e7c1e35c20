/*
 * Splash screen that shows the boot layout and, three seconds later, opens the main screen and
 * finishes itself. While it waits, it clears the version checker's state, asks the application's
 * location client for a location in non-debug builds, and turns the mock-location flag off. The
 * delayed launch is posted to a handler owned by this activity, and onDestroy clears that handler.
 */
package com.draronia.abcustombus.widgets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.draronia.abcustombus.AbCustomBusApplication;
import com.draronia.abcustombus.AbCustomBusSetting;
import com.draronia.abcustombus.R;
import com.draronia.abcustombus.main.MainActivityNew;
import com.draronia.ablib.base.BaseActivity;
import com.draronia.ablib.utils.Utils;
import com.draronia.common.util.VersionChecker;
import com.umeng.analytics.MobclickAgent;

public class BootActivity extends BaseActivity {
    /**
     * A Handler created while the activity is built binds to the main thread's looper, so the
     * delayed Runnable runs there and may start activities.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot);
        MobclickAgent.setDebugMode(true);
        // Only scheduled here; the steps below run at once and do not push the three-second timer
        // back.
        goToMainActivityAfter3Seconds();

        VersionChecker.getInstance().clear();

        // 正式包启动时请求定位
        if (!Utils.isDebugApk(getApplicationContext())) {
            AbCustomBusApplication.getInstance().getAbLocationClient()
                    .requestLocation(null);
        }

        // Reset each time this screen starts, because a static field keeps its value for as long
        // as the process lives.
        AbCustomBusSetting.MockLoc.isMock = false;

    }

    /**
     * 3秒后进入主界面
     */
    private void goToMainActivityAfter3Seconds() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BootActivity.this,
                        MainActivityNew.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from the main screen
                // does not return here.
                finish();
            }
        }, 3 * 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Back during the splash leaves; the main screen then does not open.
        mHandler.removeCallbacksAndMessages(null);
    }
}
