/*
 * Ends the low-energy scan: clears the scanning flag, then stops the adapter scan with the
 * callback the scan was started with.
 */
package com.fenmemex.smartcar;

import android.util.Log;

/**
 * 停止扫描
 */
class StopScanTask implements Runnable {
    final SearchActivity activity;

    StopScanTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("lx", "stopScan qqq");
        activity.scanning = false;
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
    }
}
