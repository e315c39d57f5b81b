/*
 * Runnable that opens the device search screen and finishes the splash screen, so back navigation
 * does not return to it.
 */
package com.fenmemex.smartcar;

import android.content.Intent;

/**
 * 启动搜索设备
 */
class LaunchSearchTask implements Runnable {
    final SplashActivity activity;

    LaunchSearchTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
