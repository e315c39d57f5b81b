/*
 * Lets the user enter an FM frequency from 87.5 to 108 on an on-screen keypad, saves it, and sends
 * it to the car through the bound BLEService. The digit, point and delete keys edit the text
 * through onClick and appendDigit, and plus and minus step by 0.1. OK normalises the value, clamps
 * it, saves it under "freq" and sends a hex command. The replaceOnInput flag links OK and
 * appendDigit: after a confirm, the next digit starts a new entry.
 */
package com.fenmemex.smartcar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SetFrequencyActivity extends Activity implements View.OnClickListener
{
	private FrameLayout reduceButton;
	private FrameLayout addButton;
	private TextView frequencyText;
	private TextView okButton;
	private MyTextView button1;
	private MyTextView button2;
	private MyTextView button3;
	private MyTextView button4;
	private MyTextView button5;
	private MyTextView button6;
	private MyTextView button7;
	private MyTextView button8;
	private MyTextView button9;
	private MyTextView button0;
	private FrameLayout pointButton;
	private FrameLayout deleteButton;
	/**
	 * Bounds for the plus and minus steps and for the OK clamp.
	 */
	private float maxFreq = 108;
	private float minFreq = 87.5f;
	/**
	 * Set by OK so the next digit key replaces a confirmed value such as "98.7" instead of being
	 * ignored. Cleared by any appended digit.
	 */
	boolean replaceOnInput = false;
	BLEService bleService;
	private ServiceConnection serviceConnection = new BleServiceConnection(this);
	private final BroadcastReceiver bleReceiver = new FrequencyConnectionStateReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frequency);
		reduceButton = (FrameLayout) findViewById(R.id.reduce);
		addButton = (FrameLayout) findViewById(R.id.add);
		frequencyText = (TextView) findViewById(R.id.show_tv);
		okButton = (TextView) findViewById(R.id.ok);
		pointButton = (FrameLayout) findViewById(R.id.point);
		deleteButton = (FrameLayout) findViewById(R.id.del);
		button1 = (MyTextView) findViewById(R.id.button1);
		button2 = (MyTextView) findViewById(R.id.button2);
		button3 = (MyTextView) findViewById(R.id.button3);
		button4 = (MyTextView) findViewById(R.id.button4);
		button5 = (MyTextView) findViewById(R.id.button5);
		button6 = (MyTextView) findViewById(R.id.button6);
		button7 = (MyTextView) findViewById(R.id.button7);
		button8 = (MyTextView) findViewById(R.id.button8);
		button9 = (MyTextView) findViewById(R.id.button9);
		button0 = (MyTextView) findViewById(R.id.button0);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button0.setOnClickListener(this);
		reduceButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		pointButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		// An empty result means nothing was saved or the read failed, and the layout's own text is
		// kept.
		String defaultFreq = AppUtils.readPreference(this,"freq");
		if(!defaultFreq.equals(""))
		{
			frequencyText.setText(defaultFreq);
		}
		frequencyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40f);
		// Start services.
		Intent gattServiceIntent = new Intent(this, BLEService.class);
		// Receives the actions listed in AppUtils.createBleIntentFilter through the local
		// broadcast manager. onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(bleReceiver, AppUtils.createBleIntentFilter());
		// bleService may still be null until the connection callback runs; the OK branch checks
		// for that.
		bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (serviceConnection != null)
			unbindService(serviceConnection);
		if (bleReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(bleReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		// Text and length are read once for the delete, point, plus, minus and OK keys. Digit keys
		// re-read the text inside appendDigit.
		String currentString = frequencyText.getText().toString().trim();
		int length = currentString.length();
		switch (v.getId())
		{
			case R.id.button1:
				appendDigit("1");
				break;
			case R.id.button2:
				appendDigit("2");
				break;
			case R.id.button3:
				appendDigit("3");
				break;
			case R.id.button4:
				appendDigit("4");
				break;
			case R.id.button5:
				appendDigit("5");
				break;
			case R.id.button6:
				appendDigit("6");
				break;
			case R.id.button7:
				appendDigit("7");
				break;
			case R.id.button8:
				appendDigit("8");
				break;
			case R.id.button9:
				appendDigit("9");
				break;
			case R.id.button0:
				appendDigit("0");
				break;
			case R.id.del:
				if (length > 0)
				{
					// Removes the last character, so "98.7" becomes "98." and then "98".
					length--;
					currentString = currentString.substring(0, length);
					frequencyText.setText(currentString);
				}
				break;
			case R.id.point:
				// A point is allowed only after one to three characters with no point yet, so
				// "108" becomes "108.". It is refused on empty text or four or more characters.
				if ((length > 0) && (length < 4))
				{
					if (!currentString.contains("."))
						frequencyText.setText(currentString + ".");
				}
				break;
			case R.id.add:
			{
				if (length == 0)
				{
					break;
				}
				// For example, "98.7" becomes 98.7f + 0.1f, which roundToOneDecimal shows as
				// "98.8". At 108.0 the step is skipped, though the value is still reformatted, as
				// "108.0".
				float currentFreq = Float.parseFloat(currentString);
				if (currentFreq < maxFreq)
				{
					currentFreq += 0.1f;
				}
				frequencyText.setText(AppUtils.roundToOneDecimal(currentFreq) + "");
				break;
			}
			case R.id.reduce:
			{
				if (length == 0)
				{
					break;
				}
				float currentFreq = Float.parseFloat(currentString);
				// Mirrors plus at the lower bound: "87.5" stays 87.5, while "98.7" goes to "98.6".
				if (currentFreq > minFreq)
				{
					currentFreq -= 0.1f;
				}
				frequencyText.setText(AppUtils.roundToOneDecimal(currentFreq) + "");
				break;
			}
			case R.id.ok:
			{
				// Set even when the text is empty, so the flag is armed after every OK press.
				replaceOnInput = true;
				if (length != 0)
				{
					// 去掉小数点后多余的位数，改为只有1位小数
					if(!currentString.contains("."))
					{
						currentString += ".0";
					}
					else if(currentString.endsWith("."))
					{
						currentString += "0";
					}
					float currentFreq = Float.parseFloat(currentString);
					// Out-of-range entries are pulled to the nearest bound: "120" becomes 108.0
					// and "50" becomes 87.5.
					if (currentFreq < minFreq)
					{
						currentFreq = minFreq;
					}
					else if (currentFreq > maxFreq)
					{
						currentFreq = maxFreq;
					}
					// Splits the float's string form at the point. Only the first decimal digit is
					// kept, so 98.75 becomes 98 and 7.
					String[] freqs = (currentFreq + "").split("\\.");
					int integerPart = Integer.parseInt(freqs[0]);
					int decimalDigit = Integer.parseInt(freqs[1].substring(0, 1));
					String integerHex = Integer.toHexString(integerPart);
					String decimalHex = Integer.toHexString(decimalDigit);
					frequencyText.setText(integerPart + "." + decimalDigit);
					AppUtils.savePreference(this, "freq", integerPart + "." + decimalDigit);
					// The value is saved and shown even when disconnected or not yet bound; only
					// the send is skipped.
					if(bleService == null || !bleService.isConnected())
					{
						Toast.makeText(this, "请先连接蓝牙", Toast.LENGTH_SHORT).show();
						return;
					}
					// The command is "AA" followed by two hex digits for the integer part and two
					// for the decimal digit. 98.7 gives "AA6207", 87.5 gives "AA5705", and 108.0
					// gives "AA6c00" because toHexString writes lowercase.
					String cmd = "AA" + AppUtils.padLeft(integerHex, 2) + AppUtils.padLeft(decimalHex, 2);
					bleService.sendCommand(cmd);
				}
				break;
			}
		}
	}

	private void appendDigit(String digit)
    {
        // Before a point, digits are appended up to three characters, so "108" is the longest
        // whole part. After a point, one decimal digit is allowed. Once a decimal digit exists, a
        // digit only replaces the whole text after OK.
        String currentString = frequencyText.getText().toString().trim();
        int length = currentString.length();
        if (currentString.contains("."))
        {
            if (currentString.endsWith("."))
            {
                // "108." has four characters, so a digit is appended to make "108.5". Text that
                // already ends in a decimal digit falls through to the replace branch instead.
                if (length < 5)
                {
                    replaceOnInput = false;
                    frequencyText.setText(currentString + digit);
                }
            }
            else
            {
                if (replaceOnInput)
                {
                    // After OK shows "98.7", pressing 5 leaves just "5" as the start of a new
                    // entry.
                    frequencyText.setText(digit);
                }
            }
        }
        else
        {
            if (length < 3)
            {
                replaceOnInput = false;
                frequencyText.setText(currentString + digit);
            }
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// 取得键盘按钮的高度和宽度
		int btHeight = button1.getHeight();
		int btWidth = button1.getWidth();
		if(hasFocus)
		{
			this.button0.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button4.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button5.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button6.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button7.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button8.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
			this.button9.setTextSize(TypedValue.COMPLEX_UNIT_PX, btHeight * 0.65f);
		}
	}

}
