/*
 * Thin static wrappers over EasyTracker.getInstance; Init only creates the tracker. Each screen is
 * meant to call activityStart in onStart and activityStop in onStop, as a pair.
 */
package com.solsatra.android.ANMP.GloftZOHM.utils;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * Hands each screen's start and stop to the analytics service.
 */
public class GoogleAnalyticsTracker
{
	public static void Init(Context context)
	{
		EasyTracker.getInstance(context);
	}

	public static void activityStart(Activity activity)
	{
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public static void activityStop(Activity activity)
	{
		EasyTracker.getInstance(activity).activityStop(activity);
	}
}
