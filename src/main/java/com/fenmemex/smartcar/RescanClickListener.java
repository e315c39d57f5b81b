/*
 * Starts a fresh search. It enlarges the ripple, replaces the device list and its adapter, then
 * turns scanning back on. AddDeviceTask adds to activity.devices and notifies activity.adapter, so
 * both are replaced together.
 */
package com.fenmemex.smartcar;

import android.view.View;

import java.util.ArrayList;

class RescanClickListener implements View.OnClickListener
{
	final SearchActivity activity;

	RescanClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.animateScale(2.0f);
		activity.devices = new ArrayList<>();
		activity.adapter = new DeviceListAdapter(activity, activity, activity.devices);
		activity.setScanning(true);
	}
}
