/*
 * Stand-in for the analytics service's tracker, which is not part of this source: it takes each
 * screen's start and stop. Nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker
{
	private static EasyTracker instance;

	public static EasyTracker getInstance(Context context)
	{
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	/**
	 * Empty, unlike the library's tracker, which reports the activity's start.
	 */
	public void activityStart(Activity activity)
	{
	}

	public void activityStop(Activity activity)
	{
	}
}
