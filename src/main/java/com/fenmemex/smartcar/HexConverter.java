/*
 * Converts between byte arrays and uppercase hex strings for logging and for command payloads.
 * Each byte maps to two characters, so {0x0A, (byte)0xFF} becomes "0AFF".
 */
package com.fenmemex.smartcar;

import android.content.Context;

public class HexConverter
{
	private Context context;

	public HexConverter(Context context)
	{
		this.context = context;
	}

	private byte charToNibble(char c)
	{
		// Looks up the digit's position in an uppercase table, so callers must uppercase first, as
		// hexToBytes does.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public String bytesToHex(byte[] data)
	{
		StringBuffer sb = new StringBuffer(data.length);
		String sTemp;
		for (int i = 0; i < data.length; i++)
		{
			// Masking with 0xFF maps negative bytes to 0..255 before formatting. For example,
			// (byte)-1 becomes "ff", which is then uppercased to "FF".
			sTemp = Integer.toHexString(0xFF & data[i]);
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}

	public byte[] hexToBytes(String data)
	{
		byte[] rv = null;
		// Null or empty input returns null. Characters are paired, so "aa62" gives {0xAA, 0x62}
		// and an odd trailing character is ignored.
		if (data != null && !data.equals(""))
		{
			data = data.toUpperCase();
			int size = data.length() / 2;
			char[] chars = data.toCharArray();
			rv = new byte[size];
			for (int i = 0; i < size; i++)
			{
				rv[i] = (byte) (charToNibble(chars[i * 2]) << 4 | charToNibble(chars[i * 2 + 1]));
			}
		}

		return rv;
	}

	public void formatBytes(byte[] buffer)
	{
		bytesToHex(buffer);
	}
}
