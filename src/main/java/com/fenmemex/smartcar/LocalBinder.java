/*
 * Binder returned to same-process clients. They cast it and call getService to reach the
 * BLEService instance directly, as SearchServiceConnection does.
 */
package com.fenmemex.smartcar;

import android.os.Binder;

public class LocalBinder extends Binder
{
	final BLEService service;

	public LocalBinder(BLEService service)
	{
		this.service = service;
	}

	public BLEService getService()
	{
		return service;
	}
}
