/*
 * Checks that the splash starts nothing until its 2000 ms have passed, then starts SearchActivity
 * and finishes.
 */
package com.fenmemex.smartcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest
{
	@Test
	public void opensTheSearchScreenAfterItsDelayAndFinishes()
	{
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Nothing has started yet because the main looper has not been advanced.
		assertNull(shadowOf(splash).getNextStartedActivity());
		Phone.idle(2000);
		assertEquals(SearchActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
