/*
 * Service-side LE scan callback that hands each result to a new ScanResultTask thread. Address
 * matching and broadcasting therefore run off the scan callback; the scan record is ignored.
 */
package com.fenmemex.smartcar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class BleScanCallback implements BluetoothAdapter.LeScanCallback
{
	final BLEService service;

	BleScanCallback(BLEService service)
	{
		this.service = service;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord)
	{
		new Thread(new ScanResultTask(this, device, rssi)).start();
	}
}
