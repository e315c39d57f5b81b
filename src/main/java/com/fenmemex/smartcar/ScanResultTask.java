package com.fenmemex.smartcar;

import android.bluetooth.BluetoothDevice;

/**
 * Stops scanning and reports RSSI once the scanned address matches the target device.
 */
class ScanResultTask implements Runnable
{
	final BleScanCallback outer;
	final int rssi;
	final BluetoothDevice device;

	ScanResultTask(BleScanCallback outer, BluetoothDevice device, int rssi)
	{
		this.outer = outer;
		this.device = device;
		this.rssi = rssi;
	}

	@Override
	public void run()
	{
		// Set for every device seen, even ones that do not match the target.
		outer.service.scanResultReceived = true;
		// 找到指定的蓝牙设备
		if (device.getAddress().equals(outer.service.deviceAddr))
		{
			outer.service.targetDeviceFound = true;
			AppUtils.logDebug("find device " + device.getName() + outer.service.deviceAddr + "rssi " + rssi);
			outer.service.stopScan();
			outer.service.broadcastRssi("update_rssi_time", rssi, System.currentTimeMillis());
			outer.service.scheduleCheck();
		}
	}
}
