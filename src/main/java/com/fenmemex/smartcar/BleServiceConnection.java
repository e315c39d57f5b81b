/*
 * Hands the bound service to the frequency screen once binding completes, so the screen can call
 * it; disconnection leaves the stored reference as it is.
 */
package com.fenmemex.smartcar;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * service连接
 */
class BleServiceConnection implements ServiceConnection {

    final SetFrequencyActivity activity;

    BleServiceConnection(SetFrequencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes the binder is a LocalBinder; any other binder type would throw a
        // ClassCastException here.
        activity.bleService = ((LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
