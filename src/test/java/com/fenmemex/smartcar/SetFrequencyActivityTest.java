/*
 * Drives the frequency keypad through its buttons and reads the display: digit and point limits,
 * tenth steps held inside 87.5 to 108.0, and what OK saves and sends with and without a
 * connection. Each test gets a bound service with Bluetooth on and a freshly opened keypad.
 */
package com.fenmemex.smartcar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetFrequencyActivityTest
{
	private BLEService service;
	private SetFrequencyActivity keypad;

	@Before
	public void phone()
	{
		service = Phone.withBle(true);
		keypad = open();
	}

	private static SetFrequencyActivity open()
	{
		SetFrequencyActivity keypad = Robolectric.buildActivity(SetFrequencyActivity.class).setup().get();
		Phone.idle();
		return keypad;
	}

	/** Presses the keys for the given text; other characters name keys: + add, - reduce, < delete, = OK. */
	private void press(String keys)
	{
		for (char key : keys.toCharArray())
		{
			// Digits map to ids named "button" plus the digit, looked up at run time, so '7' finds
			// button7.
			int id = key == '.' ? R.id.point : key == '+' ? R.id.add : key == '-' ? R.id.reduce : key == '<' ? R.id.del
					: key == '=' ? R.id.ok : keypad.getResources().getIdentifier("button" + key, "id", keypad.getPackageName());
			keypad.findViewById(id).performClick();
		}
	}

	private String shown()
	{
		return ((TextView) keypad.findViewById(R.id.show_tv)).getText().toString();
	}

	@Test
	public void digitsPointAndDeleteKeepTheirLimits()
	{
		// A fourth whole digit is refused, so "1088" shows "108"; a second point and a second
		// decimal digit are refused too.
		press("1088");
		assertEquals("108", shown());
		press("..55");
		assertEquals("108.5", shown());
		press("<");
		assertEquals("108.", shown());
		// Four deletes empty "108.", the fifth does nothing, and a point on an empty field is
		// refused.
		press("<<<<<.");
		assertEquals("", shown());
	}

	@Test
	public void plusAndMinusStepByATenthAndStopAtTheBand()
	{
		// 107.9 plus twice stops at 108.0, and after clearing, 87.6 minus twice stops at 87.5.
		press("107.9++");
		assertEquals("108.0", shown());
		press("<<<<<87.6--");
		assertEquals("87.5", shown());
	}

	@Test
	public void okCompletesClampsSavesAndSendsTheFrequency()
	{
		service.connect(Phone.CAR);
		Phone.carComesUp(Phone.carService());
		// 98.5 is saved as freq and written as AA 62 05; 120 is clamped to 108.0 and written as AA
		// 6C 00; "5." is raised to 87.5.
		press("98.5=");
		assertEquals("98.5", shown());
		assertEquals("98.5", AppUtils.readPreference(keypad, "freq"));
		assertArrayEquals(new byte[] { (byte) 0xAA, 0x62, 0x05 }, shadowOf(BLEService.bluetoothGatt).getLatestWrittenBytes());
		press("120=");
		assertEquals("108.0", shown());
		assertArrayEquals(new byte[] { (byte) 0xAA, 0x6C, 0x00 }, shadowOf(BLEService.bluetoothGatt).getLatestWrittenBytes());
		press("5.=");
		assertEquals("87.5", shown());
	}

	@Test
	public void notConnectedOkSavesButSendsNothingAndTheKeypadShowsItAgain()
	{
		// Without a connection OK still saves freq but toasts a connect-first message and opens no
		// link; a reopened keypad shows the saved value.
		press("101.7=");
		assertEquals("请先连接蓝牙", ShadowToast.getTextOfLatestToast());
		assertNull(BLEService.bluetoothGatt);
		keypad = open();
		assertEquals("101.7", shown());
	}

	@Test
	public void emptyFieldMakesPlusMinusAndOkDoNothing()
	{
		// With an empty field, plus, minus and OK change nothing, save nothing and show no toast.
		press("+-=");
		assertEquals("", shown());
		assertEquals("", AppUtils.readPreference(keypad, "freq"));
		assertNull(ShadowToast.getLatestToast());
	}
}
