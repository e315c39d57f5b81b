/*
 * Dialog button handler that asks for coarse location permission, which Android requires before
 * BLE scans return results. The request code 101 identifies the answer in the activity's
 * permission callback.
 */
package com.fenmemex.smartcar;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener
{
	final SearchActivity activity;

	PermissionRequestListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String[] perms =
		{ Manifest.permission.ACCESS_COARSE_LOCATION };
		ActivityCompat.requestPermissions(activity, perms, 101);
	}
}
