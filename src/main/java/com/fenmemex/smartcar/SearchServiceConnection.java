/*
 * Stores the bound BLEService in the search screen. If the service already has a connection it
 * jumps straight to SetFrequencyActivity and closes the search screen; otherwise the user stays
 * there to scan.
 */
package com.fenmemex.smartcar;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

class SearchServiceConnection implements ServiceConnection
{
	final SearchActivity activity;

	SearchServiceConnection(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder service)
	{
		activity.bleService = ((LocalBinder) service).getService();
		if (activity.bleService.isConnected())
		{
			Intent intent = new Intent(activity, SetFrequencyActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName)
	{
	}
}
