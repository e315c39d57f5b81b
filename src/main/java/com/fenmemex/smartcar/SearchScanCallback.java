/*
 * Search-screen scan callback that keeps only devices whose name contains "smart car", ignoring
 * case. Unnamed devices are skipped. Matches are posted to the UI thread because AddDeviceTask
 * changes the list adapter.
 */
package com.fenmemex.smartcar;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class SearchScanCallback implements BluetoothAdapter.LeScanCallback
{
	final SearchActivity activity;

	SearchScanCallback(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
	{
		if (device.getName() != null && device.getName().toLowerCase().contains("smart car"))
		{
			activity.runOnUiThread(new AddDeviceTask(this, device, rssi));//在UI主线程中执行
		}
	}
}
