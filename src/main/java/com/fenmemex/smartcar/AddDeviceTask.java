package com.fenmemex.smartcar;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

class AddDeviceTask implements Runnable
{
	final SearchScanCallback outer;
	final BluetoothDevice device;
	final int rssi;

	AddDeviceTask(SearchScanCallback outer, BluetoothDevice device, int rssi)
	{
		this.outer = outer;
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
		// Each MAC address is listed only once.
		for (BleDevice devicetmp : outer.activity.devices)
		{
			if (bleDevice.getBleMacAddr().equals(devicetmp.getBleMacAddr()))
			{
				return;
			}
		}
		Log.d("ble_scan", device.getName() + "," + device.getAddress());
		// Scanning stops after the first new device is added.
		outer.activity.pendingScan = true;
		outer.activity.devices.add(bleDevice);
		outer.activity.adapter.notifyDataSetChanged();
		outer.activity.stopScan();
	}
}
