/*
 * Stand-in for the support library's ContextCompat, which no served version has: only the call
 * the app makes, handing on to the framework's own.
 */
package android.support.v4.content;

import android.content.Context;

/**
 * Needs API 23's checkSelfPermission; the support library also checks on older APIs.
 */
public class ContextCompat
{
	public static int checkSelfPermission(Context context, String permission)
	{
		return context.checkSelfPermission(permission);
	}
}
