package com.fenmemex.smartcar;

/**
 * A device found by the scan: its name, MAC address and signal strength.
 */
public class BleDevice
{
	private String bleName;
	private String bleMacAddr;
	/**
	 * Signal strength in dBm as the scan gives it, e.g. -50; nearer zero is stronger.
	 */
	private int rssi;

	public String getBleName()
	{
		return bleName;
	}

	public void setBleName(String bleName)
	{
		this.bleName = bleName;
	}

	public String getBleMacAddr()
	{
		return bleMacAddr;
	}

	public void setBleMacAddr(String bleMacAddr)
	{
		this.bleMacAddr = bleMacAddr;
	}

	public void setRssi(int rssi)
	{
		this.rssi = rssi;
	}
}
