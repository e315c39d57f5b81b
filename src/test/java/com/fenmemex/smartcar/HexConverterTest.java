/*
 * Checks HexConverter both alone and as the service uses it: a notification from the car's
 * characteristic must reach formatBytes with its bytes unchanged, and conversion must follow fixed
 * rules in both directions.
 */
package com.fenmemex.smartcar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HexConverterTest
{
	private byte[] formatted;

	@Test
	public void carNotificationGoesThroughTheHexConverter()
	{
		Phone.app();
		BLEService service = Robolectric.buildService(BLEService.class).create().get();
		// Replaced before connect, so the notification below is handled by this subclass, which
		// records the buffer instead of formatting it.
		service.hexConverter = new HexConverter(service)
		{
			@Override
			public void formatBytes(byte[] buffer)
			{
				formatted = buffer;
			}
		};
		service.connect(Phone.CAR);
		Phone.carComesUp(Phone.carService());
		BluetoothGattCharacteristic characteristic = BLEService.bluetoothGatt.getService(BLEService.serviceUuid).getCharacteristic(BLEService.characteristicUuid);
		characteristic.setValue(new byte[] { 0x01, 0x02 });
		// Calls the callback directly, as a notification from the car would.
		Shadows.shadowOf(BLEService.bluetoothGatt).getGattCallback().onCharacteristicChanged(BLEService.bluetoothGatt, characteristic);
		assertArrayEquals(new byte[] { 0x01, 0x02 }, formatted);
	}

	@Test
	public void hexRules()
	{
		HexConverter converter = new HexConverter(null);
		// Each byte prints as two uppercase digits; input digits may be either case, an odd last
		// digit is dropped ("AA620" gives two bytes), and empty or null input gives null.
		assertEquals("0AFF00", converter.bytesToHex(new byte[] { 0x0A, (byte) 0xFF, 0x00 }));
		assertArrayEquals(new byte[] { (byte) 0xAA, 0x62, 0x05 }, converter.hexToBytes("aa6205"));
		assertArrayEquals(new byte[] { (byte) 0xAA, 0x62 }, converter.hexToBytes("AA620"));
		assertNull(converter.hexToBytes(""));
		assertNull(converter.hexToBytes(null));
	}
}
