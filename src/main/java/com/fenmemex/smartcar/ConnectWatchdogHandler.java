/*
 * Self-rescheduling watchdog that keeps the service connected to the saved car. Each message
 * checks the service and adapter. With no address it loads one from preferences and retries in 2
 * s. When the device is not connected it counts misses and reconnects, then rechecks every 5 s.
 * With Bluetooth off it broadcasts ACTION_BLE_NOT_ENABLE and rechecks every 8 s.
 */
package com.fenmemex.smartcar;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;

class ConnectWatchdogHandler extends Handler
{
	final BLEService service;

	ConnectWatchdogHandler(BLEService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// 表示蓝牙已开启
		if (BleSupport.isServiceReady(service) && BleSupport.isBluetoothEnabled())
		{
			if (service.deviceAddr == null || "".equals(service.deviceAddr))
			{
				service.deviceAddr = AppUtils.readPreference(service, "deviceAddr");
				service.watchdogHandler.sendEmptyMessageDelayed(0, 2000);
			}
			else
			{
				// 并且蓝牙设备还没有连接
				if (!service.isDeviceConnected(service.deviceAddr))
				{
					AppUtils.logDebug(service.deviceAddr + " not Connected");
					// failCount grows by one per 5 s check that finds no connection. The third
					// miss, about 15 s, forces a disconnect and reloads the address. TimerHandler
					// resets the count after a successful connection.
					service.failCount++;
					if (service.failCount >= 3)
					{
						service.disconnect();
						service.failCount = 0;
						service.deviceAddr = AppUtils.readPreference(service, "deviceAddr");
					}
					// Connects only when connectionState is STATE_DISCONNECTED, so an attempt in
					// progress is not restarted.
					if (service.connectionState == BluetoothProfile.STATE_DISCONNECTED)
					{
						AppUtils.logDebug("myHandler not connected,begin connect " + service.deviceAddr);
						service.connect(service.deviceAddr);
					}
				}
				service.watchdogHandler.sendEmptyMessageDelayed(0, 5000);
			}
		}
		else
		{
			service.broadcast("iPINTO.Waterever.ACTION_BLE_NOT_ENABLE");
			service.watchdogHandler.sendEmptyMessageDelayed(0, 8000);//8秒检测一次是否已打开蓝牙
		}
	}
}
