/*
 * Handles a tap on a found device. It stops the scan and starts connecting to that device's
 * address, saves the address as a preference, then opens the frequency screen and closes the
 * search screen.
 */
package com.fenmemex.smartcar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * 单击列表项的监听器
 */
class DeviceClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    DeviceClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Dropping any pending stop task before posting it leaves only one queued stop task.
        activity.handler.removeCallbacks(activity.stopScanTask);
        activity.handler.post(activity.stopScanTask);

        // The tapped position indexes the devices list directly, so that list must keep the
        // adapter's row order.
        BleDevice ble = activity.devices.get(position);
        activity.bleService.connect(ble.getBleMacAddr()); // 连接蓝牙设备
        Toast.makeText(activity, "正在连接中...", Toast.LENGTH_SHORT).show();

        // 存储连接后的设备
        AppUtils.savePreference(activity, "deviceAddr", ble.getBleMacAddr());

        // 跳转到SetFrequencyActivity
        Intent intent = new Intent(activity, SetFrequencyActivity.class);
        activity.startActivity(intent);
        // Finishing keeps back navigation from returning to the search list.
        activity.finish();

    }
}
