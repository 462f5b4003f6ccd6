/*
 * Init stores the activity in a static field; each call replaces it and nothing clears it.
 */
package com.solsatra.glot;

import android.app.Activity;

/**
 * Keeps the game activity for the engine's tracking.
 */
public class PortingJNI
{
	public static Activity mActivity;

	public static void Init(Activity activity)
	{
		mActivity = activity;
	}
}
