/*
 * Drives a Robolectric launch end to end and prints what a user would see: the visible view tree,
 * then any showing dialog and the latest toast. It asserts nothing, so it fails only if some step
 * throws.
 */
package com.fenmemex.smartcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, run by the README's start command and not by its test command: the phone has
 * BLE, Bluetooth is on and the service binds; SplashActivity starts, its delay passes, the activity
 * it opens starts and the screen that shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		// Must run before the splash starts so Bluetooth state and the bound service are ready
		// when the next screen asks for them.
		Phone.withBle(true);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2000 ms matches the splash delay; with less, no activity has started yet and next is
		// null.
		Phone.idle(2000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The next screen is built from the recorded intent itself, so any extras it carries reach
		// the activity.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// Lets posted work and a first frame run before printing.
		Phone.idle();
		System.out.println("== Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView().findViewById(android.R.id.content), "");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
		{
			ShadowAlertDialog shadow = shadowOf(dialog);
			System.out.println("== Dialog: " + shadow.getTitle() + ": " + shadow.getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
		}
		if (ShadowToast.getLatestToast() != null)
		{
			System.out.println("== Toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private static void print(View view, String indent)
	{
		// Hidden and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Views with no id print no name, since looking up NO_ID as a resource would throw.
		String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
		{
			// Each child prints two spaces deeper than its parent.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
