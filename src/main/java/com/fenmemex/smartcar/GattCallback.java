/*
 * Handles GATT events for the BLE service. A link that comes up triggers service discovery.
 * Discovery then looks up the fixed service and characteristic, turns on notifications and marks
 * the service connected. Any failure along the way resets the state, disconnects and broadcasts
 * ACTION_CONNECT_FAIL. Incoming notifications and reads of that characteristic are passed to the
 * hex converter.
 */
package com.fenmemex.smartcar;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

class GattCallback extends BluetoothGattCallback
{
	final BLEService service;

	GattCallback(BLEService service)
	{
		this.service = service;
	}

	@Override
	// Characteristic notification
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
	{
		// Only the app's characteristic is handled; notifications from any other characteristic
		// are ignored.
		if (BLEService.characteristicUuid.equals(characteristic.getUuid()))
		{
			//设备发回的数据
			try
			{
				Log.d("BLEService", "onCharacteristicChanged:" + service.bytesToHex(characteristic.getValue()));
				service.hexConverter.formatBytes(characteristic.getValue());
			}
			catch (Exception e)
			{
				// Exceptions from parsing are logged here so a bad packet does not escape the
				// Bluetooth callback.
				AppUtils.logInfoWithError("处理接收数据失败", e);
			}
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		AppUtils.logInfo("onCharacteristicRead" + characteristic.getUuid());
		// Values from failed reads are dropped; only a GATT_SUCCESS read reaches the converter.
		if (status == BluetoothGatt.GATT_SUCCESS)
		{
			if (BLEService.characteristicUuid.equals(characteristic.getUuid()))
			{
				try
				{
					service.hexConverter.formatBytes(characteristic.getValue());
				}
				catch (Exception e)
				{
					AppUtils.logInfoWithError("处理接收数据失败", e);
				}
			}
		}
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
	{
		// 已经连接成功
		if (newState == BluetoothProfile.STATE_CONNECTED)
		{
			// The static BLEService.bluetoothGatt is used here rather than the gatt argument. A
			// false return means discovery never started and onServicesDiscovered will not follow.
			// The state is therefore reset to STATE_DISCONNECTED so the watchdog will try to
			// connect again.
			if (!BLEService.bluetoothGatt.discoverServices())
			{
				AppUtils.logInfo("FAIL to start service discovery.");
				service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				service.disconnect();
				service.broadcast("iPINTO.Waterever.ACTION_CONNECT_FAIL");
			}
			else
			{
				AppUtils.logInfo("SUCCESS start service discovery.");
			}
		}
		// 未连接，连接已断开
		else if (newState == BluetoothProfile.STATE_DISCONNECTED)
		{
			// The fail broadcast reaches ConnectionStateReceiver, which only logs it.
			AppUtils.logInfo("Disconnected from GATT server.");
			service.disconnect();
			service.broadcast("iPINTO.Waterever.ACTION_CONNECT_FAIL");
		}
	}

	@Override
	// New services discovered
	// 已经发现服务
	public void onServicesDiscovered(BluetoothGatt gatt, int status)
	{
		AppUtils.logInfo("onServicesDiscovered status " + status);
		if (status == BluetoothGatt.GATT_SUCCESS)
		{
			AppUtils.logInfo("BluetoothGatt.GATT_SUCCESS");
			// A device that lacks the expected service is treated as a failed connection, with the
			// same reset as the other failure branches.
			BluetoothGattService gattService = BLEService.bluetoothGatt.getService(BLEService.serviceUuid);
			if (gattService == null)
			{
				AppUtils.logInfo("Rx service not found!");
				service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				service.disconnect();
				service.broadcast("iPINTO.Waterever.ACTION_CONNECT_FAIL");
				return;
			}
			BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(BLEService.characteristicUuid);
			if (characteristic == null)
			{
				AppUtils.logInfo("Tx charateristic not found!");
				service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				service.disconnect();
				service.broadcast("iPINTO.Waterever.ACTION_CONNECT_FAIL");
				return;
			}
			else
			{
				// Writes ENABLE_NOTIFICATION_VALUE into every descriptor of the characteristic so
				// the peripheral starts sending notifications.
				int size = characteristic.getDescriptors().size();
				for (int i = 0; i < size; i++)
				{
					BluetoothGattDescriptor descriptor = characteristic.getDescriptors().get(i);
					AppUtils.logInfo("descriptor.getUuid:" + descriptor.getUuid() + " getValue:" + descriptor.getValue());
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					BLEService.bluetoothGatt.writeDescriptor(descriptor);
				}
				// This second pass only logs the descriptor values after setValue, as hex.
				size = characteristic.getDescriptors().size();
				for (int i = 0; i < size; i++)
				{
					BluetoothGattDescriptor descriptor = characteristic.getDescriptors().get(i);
					AppUtils.logInfo("descriptor.getUuid:" + descriptor.getUuid() + " getValue:" + service.bytesToHex(descriptor.getValue()));
				}
				// setCharacteristicNotification enables delivery to onCharacteristicChanged on
				// this side; the descriptor writes above are what ask the peripheral to send.
				AppUtils.logInfo("setCharacteristicNotification " + BLEService.bluetoothGatt.setCharacteristicNotification(characteristic, true) + " getProperties " + characteristic.getProperties());
			}
		}
		else
		{
			AppUtils.logInfo("onServicesDiscovered received: " + status);
			service.connectionState = BluetoothProfile.STATE_DISCONNECTED;
			service.disconnect();
			service.broadcast("iPINTO.Waterever.ACTION_CONNECT_FAIL");
			return;
		}
		// Reached only on the success path; each failure branch above returns after resetting the
		// state to STATE_DISCONNECTED.
		service.connectionState = BluetoothProfile.STATE_CONNECTED;
		AppUtils.connected = true;
		AppUtils.connectTime = System.currentTimeMillis();
		service.broadcast("iPINTO.Waterever.ACTION_CONNECT_SUCCESS");
		// Message 1000 after 1.5 s makes TimerHandler reset failCount, clear the watchdog queue
		// and restart the watchdog one second later.
		service.timerHandler.sendEmptyMessageDelayed(1000, 1500);
	}
}
