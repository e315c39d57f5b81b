/*
 * Reacts to connection broadcasts on the search screen. On success it shows a toast, opens
 * SetFrequencyActivity and finishes the search screen so Back does not return to it. A failure is
 * only logged, and the connecting and Bluetooth-off actions are ignored.
 */
package com.fenmemex.smartcar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class ConnectionStateReceiver extends BroadcastReceiver
{
	final SearchActivity activity;

	ConnectionStateReceiver(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String s = intent.getAction();
		if (s.equals("iPINTO.Waterever.ACTION_CONNECTING"))
		{
		}
		else if (s.equals("iPINTO.Waterever.ACTION_CONNECT_SUCCESS"))
		{
			AppUtils.logInfo("蓝牙已连接");
			Toast.makeText(activity, "蓝牙已连接", Toast.LENGTH_SHORT).show();
			Intent intent1 = new Intent(activity, SetFrequencyActivity.class);
			activity.startActivity(intent1);
			activity.finish();
		}
		else if (s.equals("iPINTO.Waterever.ACTION_CONNECT_FAIL"))
		{
			AppUtils.logInfo("蓝牙未连接");
		}
		else if (s.equals("iPINTO.Waterever.ACTION_BLE_NOT_ENABLE"))
		{
		}
	}
}
