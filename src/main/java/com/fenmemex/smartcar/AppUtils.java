/*
 * Holds process-wide static state and helpers shared by the screens and the BLE code. These are
 * timestamps and flags, fixed date formats, frequency rounding, the broadcast actions the
 * receivers listen for, and string settings stored in the private "iPinto_config.pref" file. The
 * logging wrappers all use the tag "iPinto".
 */
package com.fenmemex.smartcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class AppUtils
{
	public static long lastUpdateTime = 0;
	public static long connectTime = 0;
	public static long lastDataTime = 0;
	public static long timeoutMillis = 20000;
	public static boolean logEnabled = false;
	public static String lastMessage = "";
	public static boolean connected = true;

	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	public final static SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	public final static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

	public final static SimpleDateFormat twelveHourTimeFormat = new SimpleDateFormat("hh:mm");

	public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	public final static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
	public final static SimpleDateFormat dateFormatMonth = new SimpleDateFormat("yyyy-MM");
	public final static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");

	//格式化频率数据
	public static float roundToOneDecimal(float value)
	{
		// new BigDecimal(float) takes the exact binary value and HALF_UP then rounds it to one
		// decimal. For example, 98.75f is exact in binary, so it becomes 98.8.
		BigDecimal b = new BigDecimal(value);
		return b.setScale(1,BigDecimal.ROUND_HALF_UP).floatValue();
	}


	public static IntentFilter createBleIntentFilter()
	{
		// SetFrequencyActivity registers its receiver with this filter, so an action must be
		// listed here for that receiver to get it.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("iPINTO.ACTION_DATA_UPDATED");
		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECTING");
		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECT_FAIL");
		intentFilter.addAction("iPINTO.Waterever.ACTION_CONNECT_SUCCESS");
		intentFilter.addAction("iPINTO.Waterever.ACTION_BLE_NOT_ENABLE");
		intentFilter.addAction("iPINTO.ACTION_CURRENT_DEVICE_CHANGE");
		intentFilter.addAction("iPINTO.Waterever.ACTION_SOC_UPDATED");
		intentFilter.addAction("ACTION_ALARM_TIP");
		intentFilter.addAction("hex_data_coming");
		intentFilter.addAction("update_rssi_time");
		return intentFilter;
	}

	// 从配置文件读取参数
	public static String readPreference(Context context, String name)
	{
		// The empty string stands for both "no value saved" and "read failed", so callers test for
		// "" rather than null.
		String s = "";
		try
		{
			SharedPreferences prefs = context.getSharedPreferences("iPinto_config.pref", Context.MODE_PRIVATE);
			s = prefs.getString(name, "");
		}
		catch (Exception e)
		{
			logWarning("读取配置信息出错！", e);
		}
		return s;
	}

	// 在字符串左边补充0
	public static String padLeft(String s, int paddingSize)
	{
		int strLen = s.length();
		// Strings already at or over paddingSize come back unchanged. For example, padLeft("7", 2)
		// gives "07" and padLeft("6c", 2) stays "6c".
		if (strLen < paddingSize)
		{
			int size = paddingSize - strLen;
			for (int i = 0; i < size; i++)
			{
				s = "0" + s;
			}
		}
		return s;
	}

	//保存设置参数
	public static void savePreference(Context context, String key, String value)
	{
		SharedPreferences settings;
		// A null context makes the save a silent no-op. commit writes synchronously and its
		// boolean result is not checked.
		if (context != null)
		{
			settings = context.getSharedPreferences("iPinto_config.pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	public static void logDebug(String s)
	{
		Log.d("iPinto", s);
	}

	public static void logInfoWithError(String s, Throwable ex)
	{
		Log.i("iPinto", s, ex);
	}

	public static void logInfo(String s)
	{
		Log.i("iPinto", s);
	}

	public static void logWarning(String s, Throwable ex)
	{
		Log.w("iPinto", s, ex);
	}

	public static void logError(String s)
	{
		Log.e("iPinto", s);
	}
}
