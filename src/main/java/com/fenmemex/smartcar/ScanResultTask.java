/*
 * Worker-thread handling of one service scan result. Any result sets scanResultReceived. Only the
 * device whose address equals service.deviceAddr also sets targetDeviceFound, stops the scan,
 * broadcasts its RSSI with the current time under "update_rssi_time", and schedules the next
 * check.
 */
package com.fenmemex.smartcar;

import android.bluetooth.BluetoothDevice;

class ScanResultTask implements Runnable
{
	final BleScanCallback scanCallback;
	final int rssi;
	final BluetoothDevice device;

	ScanResultTask(BleScanCallback scanCallback, BluetoothDevice device, int rssi)
	{
		this.scanCallback = scanCallback;
		this.device = device;
		this.rssi = rssi;
	}

	@Override
	public void run()
	{
		scanCallback.service.scanResultReceived = true;
		// 找到指定的蓝牙设备
		if (device.getAddress().equals(scanCallback.service.deviceAddr))
		{
			scanCallback.service.targetDeviceFound = true;
			AppUtils.logDebug("find device " + device.getName() + scanCallback.service.deviceAddr + "rssi " + rssi);
			scanCallback.service.stopScan();
			scanCallback.service.broadcastRssi("update_rssi_time", rssi, System.currentTimeMillis());
			scanCallback.service.scheduleCheck();
		}
	}
}
