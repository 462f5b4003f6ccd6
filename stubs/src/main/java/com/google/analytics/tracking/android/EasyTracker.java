/*
 * Stand-in for the analytics service's tracker, which is not part of this source: it takes each
 * screen's start and stop and keeps the screen now shown. Nothing is sent anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker
{
	private static EasyTracker instance;
	Context context;
	Activity currentActivity;

	public static EasyTracker getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new EasyTracker();
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public void activityStart(Activity activity)
	{
		currentActivity = activity;
	}

	public void activityStop(Activity activity)
	{
		if (currentActivity == activity)
			currentActivity = null;
	}
}
