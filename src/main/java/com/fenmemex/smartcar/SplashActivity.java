/*
 * Shows the launch screen, then after 2000 ms on the main looper runs LaunchSearchTask with this
 * activity.
 */
package com.fenmemex.smartcar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动页，短暂停留后进入搜索设备
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new LaunchSearchTask(this), 2000);
    }
}
