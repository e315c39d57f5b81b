package com.fenmemex.smartcar;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1000 restarts the watchdog after a successful connection; 1001 starts the service's next
 * scan for the saved car.
 */
class TimerHandler extends Handler
{
	final BLEService service;

	TimerHandler(BLEService service)
	{
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 1000)
		{
			// 重置失败次数，1秒后重新开始连接检测
			service.failCount = 0;
			// Pending watchdog messages are cleared first, so only one check chain stays
			// scheduled.
			service.watchdogHandler.removeCallbacksAndMessages(null);
			service.watchdogHandler.sendEmptyMessageDelayed(0, 1000);
		}
		else if (msg.what == 1001)
		{
			service.startScan();
		}
	}
}
