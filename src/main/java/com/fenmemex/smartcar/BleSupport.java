/*
 * Static checks that gate BLE use: whether the phone declares the BLE feature, whether the default
 * adapter exists and is on, and whether a service has obtained its adapter, plus a request asking
 * the user to turn Bluetooth on.
 */
package com.fenmemex.smartcar;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BleSupport
{
	public static boolean isBleSupported(Context context)
	{
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public static boolean isBleReady()
	{
		// Readiness is the same test as isBluetoothEnabled.
		return isBluetoothEnabled();
	}

	public static boolean isBluetoothEnabled()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A phone with no adapter gives null here, which counts as off.
		return adapter != null && adapter.isEnabled();
	}

	// 请求用户打开蓝牙
	public static void enableBle(Activity activity)
	{
		activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
	}

	public static boolean isServiceReady(BLEService service)
	{
		// True once the service's onCreate has filled its adapter.
		return service.bluetoothAdapter != null;
	}
}
