/*
 * Holds one GATT connection at a time in the static bluetoothGatt and tracks its progress in
 * connectionState. connect records the address, marks the state connecting, announces it by local
 * broadcast, starts an LE scan and then replaces any earlier GATT object with a new one;
 * disconnect closes and clears it. onCreate must run before connect, startScan or stopScan, since
 * it fills bluetoothAdapter, and it also posts message 0 to the watchdog handler. Commands go out
 * as hex strings turned into bytes on the fixed characteristic, and signal reports go out as
 * broadcasts with rssi and time extras.
 */
package com.fenmemex.smartcar;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * Keeps the GATT link to the car's FM transmitter, sends it commands and reports its signal
 * strength from a scan for the saved device.
 */
public class BLEService extends Service
{
	/**
	 * The BLE serial module's service and characteristic.
	 */
	public static UUID serviceUuid = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static UUID characteristicUuid = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	/**
	 * Static, so the link outlives any one service instance; it is null until connect runs and
	 * again after disconnect.
	 */
	static BluetoothGatt bluetoothGatt;

	HexConverter hexConverter = new HexConverter(this);
	BluetoothAdapter bluetoothAdapter;
	/**
	 * BluetoothProfile's STATE_DISCONNECTED, STATE_CONNECTING or STATE_CONNECTED.
	 */
	int connectionState = BluetoothProfile.STATE_DISCONNECTED;
	int failCount = 0;
	String deviceAddr;
	/**
	 * startScan clears both flags, so each scan begins with no result and no match recorded.
	 */
	boolean scanResultReceived = false;
	boolean targetDeviceFound = false;
	ConnectWatchdogHandler watchdogHandler = new ConnectWatchdogHandler(this);
	TimerHandler timerHandler = new TimerHandler(this);
	BluetoothAdapter.LeScanCallback scanCallback = new BleScanCallback(this);

	@Override
	public void onCreate()
	{
		super.onCreate();
		bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		// Posted at once on creation, before any client binds, so the watchdog runs even if
		// nothing ever calls connect.
		watchdogHandler.sendEmptyMessage(0);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Each bind call gets a new binder wrapping this same service.
		return new LocalBinder(this);
	}

	public boolean isConnected()
	{
		return connectionState == BluetoothProfile.STATE_CONNECTED;
	}

	public boolean isDeviceConnected(String addr)
	{
		// Needs both the connected state and a live GATT object whose remote address equals addr;
		// String.equals is case-sensitive, so an address differing only in letter case does not
		// match.
		return isConnected() && bluetoothGatt != null && bluetoothGatt.getDevice().getAddress().equals(addr);
	}

	public void connect(String addr)
	{
		deviceAddr = addr;
		connectionState = BluetoothProfile.STATE_CONNECTING;
		broadcast("iPINTO.Waterever.ACTION_CONNECTING");
		// The scan starts before the GATT connect and resets the found flags, so signal reports
		// for the new address begin with this attempt.
		startScan();
		// Closing the old link before the reference is replaced keeps at most one GATT client open
		// from this field.
		if (bluetoothGatt != null)
		{
			bluetoothGatt.close();
		}
		// autoConnect false asks for a direct connection attempt; its results arrive on a new
		// GattCallback tied to this service.
		bluetoothGatt = bluetoothAdapter.getRemoteDevice(addr).connectGatt(this, false, new GattCallback(this));
	}

	public void disconnect()
	{
		// The state becomes disconnected even when no link exists, so a second call does nothing
		// more.
		connectionState = BluetoothProfile.STATE_DISCONNECTED;
		if (bluetoothGatt != null)
		{
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	public void sendCommand(String hex)
	{
		// Needs an open link with discovered services: if bluetoothGatt is null, or getService or
		// getCharacteristic finds nothing, this throws a NullPointerException.
		BluetoothGattCharacteristic characteristic = bluetoothGatt.getService(serviceUuid).getCharacteristic(characteristicUuid);
		// For example "aa6205" becomes the bytes AA 62 05.
		characteristic.setValue(hexConverter.hexToBytes(hex));
		bluetoothGatt.writeCharacteristic(characteristic);
	}

	public String bytesToHex(byte[] data)
	{
		return hexConverter.bytesToHex(data);
	}

	public void broadcast(String action)
	{
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}

	public void broadcastRssi(String action, int rssi, long time)
	{
		Intent intent = new Intent(action);
		// Receivers read these back as "rssi" (int) and "time" (long).
		intent.putExtra("rssi", rssi);
		intent.putExtra("time", time);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	void startScan()
	{
		scanResultReceived = false;
		targetDeviceFound = false;
		bluetoothAdapter.startLeScan(scanCallback);
	}

	void stopScan()
	{
		bluetoothAdapter.stopLeScan(scanCallback);
	}

	/**
	 * Message 1001 starts the next scan, so the car's signal strength is reported again.
	 */
	void scheduleCheck()
	{
		// Each call queues its own message, so two calls before the delay passes start two scans.
		timerHandler.sendEmptyMessageDelayed(1001, AppUtils.timeoutMillis);
	}
}
