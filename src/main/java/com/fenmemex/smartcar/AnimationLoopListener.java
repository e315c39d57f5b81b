/*
 * Makes the ripple animation loop by starting the animation set again each time it ends. It loops
 * only while activity.scanning is true, so clearing that flag lets the current run finish and
 * stops it.
 */
package com.fenmemex.smartcar;

import android.view.animation.Animation;

class AnimationLoopListener implements Animation.AnimationListener
{
	final SearchActivity activity;

	AnimationLoopListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (activity.scanning)
		{
			activity.rippleIv.startAnimation(activity.animationSet);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
