package com.fenmemex.smartcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

/** Plays the phone's part for the app under Robolectric: BLE, Bluetooth, the service binding and the car. */
final class Phone
{
	/**
	 * The car's address, shared by the connect, save and scan checks.
	 */
	static final String CAR = "00:11:22:33:44:55";

	/**
	 * A fresh phone: no app state left from an earlier run in this JVM, and frames drawn only as
	 * the clock passes them, so that the looping ripple does not run the clock on by itself.
	 */
	static Application app()
	{
		ShadowChoreographer.setPaused(true);
		BLEService.bluetoothGatt = null;
		// LocalBroadcastManager keeps one static instance. Clearing it gives each test a new one
		// without earlier receivers.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * BLE present and Bluetooth on or off; the service is created and its binder handed to
	 * bindService, as Android does.
	 */
	static BLEService withBle(boolean bluetoothOn)
	{
		Application app = app();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
		BLEService service = Robolectric.buildService(BLEService.class).create().get();
		// Hands activities that bind to the service this very instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(null));
		return service;
	}

	/** The car's serial service, with a writable characteristic and its notification descriptor. */
	static BluetoothGattService carService()
	{
		BluetoothGattService service = new BluetoothGattService(BLEService.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLEService.characteristicUuid,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		// 0x2902 is the standard client configuration descriptor; the app turns notifications on
		// by writing to it.
		characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
		service.addCharacteristic(characteristic);
		return service;
	}

	/** The car answers the open link with the given services. */
	static void carComesUp(BluetoothGattService... services)
	{
		for (BluetoothGattService service : services)
		{
			// Added before the connection is announced, so discovery finds them.
			shadowOf(BLEService.bluetoothGatt).addDiscoverableService(service);
		}
		shadowOf(BLEService.bluetoothGatt).notifyConnection(CAR);
	}

	/** Runs what is posted now, and the next frame. */
	static void idle()
	{
		// 20 ms is a little over one frame at 60 per second.
		idle(20);
	}

	static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for a scan result's own thread. */
	static void await(BooleanSupplier done) throws InterruptedException
	{
		// Gives up after about 5 s (500 × 10 ms) without failing; the asserts that follow report
		// the timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(10);
		}
	}
}
