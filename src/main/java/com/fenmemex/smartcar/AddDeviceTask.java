/*
 * Runs on the UI thread, posted there by SearchScanCallback, and adds one scanned car to the
 * search screen's list. A device whose MAC address is already listed is skipped. Otherwise the row
 * is added, the adapter is refreshed, pendingScan is set and scanning stops.
 */
package com.fenmemex.smartcar;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

class AddDeviceTask implements Runnable
{
	final SearchScanCallback scanCallback;
	final BluetoothDevice device;
	final int rssi;

	AddDeviceTask(SearchScanCallback scanCallback, BluetoothDevice device, int rssi)
	{
		this.scanCallback = scanCallback;
		this.device = device;
		this.rssi = rssi;
	}

	@Override
	public void run()
	{
		BleDevice bleDevice = new BleDevice();
		bleDevice.setBleName(device.getName());
		bleDevice.setBleMacAddr(device.getAddress());
		bleDevice.setRssi(rssi);
		// Duplicates are matched by MAC address only, so repeated adverts from the same car return
		// here before the list or adapter is touched.
		for (BleDevice devicetmp : scanCallback.activity.devices)
		{
			if (bleDevice.getBleMacAddr().equals(devicetmp.getBleMacAddr()))
			{
				return;
			}
		}
		Log.d("ble_scan", device.getName() + "," + device.getAddress());
		scanCallback.activity.pendingScan = true;
		scanCallback.activity.devices.add(bleDevice);
		scanCallback.activity.adapter.notifyDataSetChanged();
		scanCallback.activity.stopScan();
	}
}
