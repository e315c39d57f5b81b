/*
 * Stops the scan when run, but only if one is still running, so a late timeout does nothing.
 */
package com.fenmemex.smartcar;

/**
 * 正在扫描时停止扫描
 */
class ScanTimeoutTask implements Runnable {
    final SearchActivity activity;

    ScanTimeoutTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.scanning) {
            activity.stopScan();
        }
    }
}
