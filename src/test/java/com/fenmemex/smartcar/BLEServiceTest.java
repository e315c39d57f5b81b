/*
 * Exercises the service's connect, failure, watchdog and scan paths under Robolectric, listening
 * on the local broadcast manager for the actions AppUtils.createBleIntentFilter accepts. Each test
 * starts from a fresh phone with Bluetooth on. heard idles the main looper before searching what
 * the receiver collected, so broadcasts still queued by callbacks are counted.
 */
package com.fenmemex.smartcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BLEServiceTest
{
	private Application app;
	/**
	 * Filled by the receiver registered in phone; tests that loop clear it each round.
	 */
	private final List<Intent> received = new ArrayList<>();

	@Before
	public void phone()
	{
		app = Phone.app();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				received.add(intent);
			}
		}, AppUtils.createBleIntentFilter());
	}

	private BLEService create()
	{
		// Idling after create lets the watchdog's first message run, so every test starts after
		// that first check.
		BLEService service = Robolectric.buildService(BLEService.class).create().get();
		Phone.idle();
		return service;
	}

	private boolean heard(String action)
	{
		Phone.idle();
		for (Intent intent : received)
		{
			if (action.equals(intent.getAction()))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void missingServiceOrCharacteristicFailsTheConnection()
	{
		BLEService service = create();
		// Three failing offers: no services, a service with another UUID, and the right service
		// lacking the characteristic.
		BluetoothGattService[][] offers = { {}, { new BluetoothGattService(UUID.randomUUID(), 0) },
				{ new BluetoothGattService(BLEService.serviceUuid, 0) } };
		for (BluetoothGattService[] offer : offers)
		{
			// Cleared each round so a fail broadcast from an earlier offer cannot pass for this
			// one.
			received.clear();
			service.connect(Phone.CAR);
			Phone.carComesUp(offer);
			assertEquals(BluetoothProfile.STATE_DISCONNECTED, service.connectionState);
			assertTrue(heard("iPINTO.Waterever.ACTION_CONNECT_FAIL"));
		}
	}

	@Test
	public void droppedLinkFailsAndTheWatchdogConnectsAgain()
	{
		BLEService service = create();
		service.connect(Phone.CAR);
		Phone.carComesUp(Phone.carService());
		BluetoothGatt first = BLEService.bluetoothGatt;
		// A link that drops after coming up must set the state to disconnected and broadcast the
		// fail action.
		shadowOf(first).notifyDisconnection(Phone.CAR);
		assertEquals(BluetoothProfile.STATE_DISCONNECTED, service.connectionState);
		assertTrue(heard("iPINTO.Waterever.ACTION_CONNECT_FAIL"));

		// Within 5000 ms of main-looper time the watchdog opens a new link to the same car, so a
		// different GATT object in the connecting state is expected.
		Phone.idle(5000);
		assertNotSame(first, BLEService.bluetoothGatt);
		assertEquals(Phone.CAR, BLEService.bluetoothGatt.getDevice().getAddress());
		assertEquals(BluetoothProfile.STATE_CONNECTING, service.connectionState);
	}

	@Test
	public void watchdogLoadsTheSavedCarAndStartsOverAfterThreeFailedChecks()
	{
		// Saved before create, because the test expects the service to hold this address as soon
		// as it starts.
		AppUtils.savePreference(app, "deviceAddr", Phone.CAR);
		BLEService service = create();
		assertEquals(Phone.CAR, service.deviceAddr);
		// After 2000 ms a link to the saved car is connecting; 5000 ms later the same link remains
		// with failCount 2, and after another 5000 ms the count is back to 0 with the first link
		// closed and replaced.
		Phone.idle(2000);
		BluetoothGatt first = BLEService.bluetoothGatt;
		assertEquals(Phone.CAR, first.getDevice().getAddress());
		assertEquals(BluetoothProfile.STATE_CONNECTING, service.connectionState);

		Phone.idle(5000);
		assertSame(first, BLEService.bluetoothGatt);
		assertEquals(2, service.failCount);
		Phone.idle(5000);
		assertEquals(0, service.failCount);
		assertTrue(shadowOf(first).isClosed());
		assertNotSame(first, BLEService.bluetoothGatt);
	}

	@Test
	public void watchdogReportsBluetoothOff()
	{
		// With Bluetooth off, the service's start alone must broadcast
		// iPINTO.Waterever.ACTION_BLE_NOT_ENABLE.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		create();
		assertTrue(heard("iPINTO.Waterever.ACTION_BLE_NOT_ENABLE"));
	}

	@Test
	public void connectionRestartsTheWatchdog()
	{
		BLEService service = create();
		service.connect(Phone.CAR);
		// Preset to 2 so that reading 0 afterwards shows the connection reset it.
		service.failCount = 2;
		Phone.carComesUp(Phone.carService());
		// 1500 ms gives the callback's follow-up work time to clear the count and post watchdog
		// message 0 again.
		Phone.idle(1500);
		assertEquals(0, service.failCount);
		assertTrue(service.watchdogHandler.hasMessages(0));
	}

	@Test
	public void savedCarsScanResultReportsItsSignalAndSchedulesTheNextScan() throws Exception
	{
		BLEService service = create();
		service.connect(Phone.CAR);
		// Clearing the watchdog's messages keeps it from reconnecting or rescanning while the scan
		// checks run.
		service.watchdogHandler.removeCallbacksAndMessages(null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(service.scanCallback));

		// A device other than the saved address records that a result arrived but leaves
		// targetDeviceFound false and the scan running.
		service.scanCallback.onLeScan(adapter.getRemoteDevice("11:22:33:44:55:66"), -70, new byte[0]);
		// Scan results are handled on another thread, so the test polls with await rather than
		// idling the looper.
		Phone.await(() -> service.scanResultReceived);
		assertFalse(service.targetDeviceFound);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(service.scanCallback));

		BluetoothDevice car = adapter.getRemoteDevice(Phone.CAR);
		// The saved car's result at -60 must stop the scan, broadcast update_rssi_time with rssi
		// -60 and a positive time, and queue message 1001.
		service.scanCallback.onLeScan(car, -60, new byte[0]);
		Phone.await(() -> service.timerHandler.hasMessages(1001));
		assertFalse(shadowOf(adapter).getLeScanCallbacks().contains(service.scanCallback));
		assertTrue(heard("update_rssi_time"));
		Intent report = received.get(received.size() - 1);
		assertEquals(-60, report.getIntExtra("rssi", 0));
		assertTrue(report.getLongExtra("time", 0) > 0);

		// Once timeoutMillis passes, message 1001 restarts the scan, which clears
		// targetDeviceFound again.
		Phone.idle(AppUtils.timeoutMillis);
		assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(service.scanCallback));
		assertFalse(service.targetDeviceFound);
	}
}
