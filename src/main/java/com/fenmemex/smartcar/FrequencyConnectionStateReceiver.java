/*
 * Reacts to connection broadcasts for the frequency screen. On success it logs and shows a short
 * notice; on failure it only logs. The connecting and not-enabled actions are matched but do
 * nothing.
 */
package com.fenmemex.smartcar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 广播接收器
 */
class FrequencyConnectionStateReceiver extends BroadcastReceiver {
    final SetFrequencyActivity activity;

    FrequencyConnectionStateReceiver(SetFrequencyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions are compared as exact strings; any action not listed falls through with no
        // effect.
        if (action.equals("iPINTO.Waterever.ACTION_CONNECTING")) { // 蓝牙连接中
        } else if (action.equals("iPINTO.Waterever.ACTION_CONNECT_SUCCESS")) { // 蓝牙连接成功
            AppUtils.logInfo("蓝牙已连接");
            Toast.makeText(activity, "蓝牙已连接", Toast.LENGTH_SHORT).show();

        } else if (action.equals("iPINTO.Waterever.ACTION_CONNECT_FAIL")) { // 蓝牙未连接
            AppUtils.logInfo("蓝牙未连接");

        } else if (action.equals("iPINTO.Waterever.ACTION_BLE_NOT_ENABLE")) { // 蓝牙未开启

        }
    }
}
