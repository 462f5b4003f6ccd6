/*
 * Stand-in for the Facebook SDK's session (com.facebook.Session of
 * com.facebook.android:facebook-android-sdk 3.23.1). The SDK cannot run here: setting its active
 * session goes through LocalBroadcastManager of com.android.support:support-v4, which no registry
 * this machine reaches serves. This session keeps the active session and the last activity result
 * handed to it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session
{
	private static Session activeSession;

	public Activity activity;
	public int requestCode;
	public int resultCode;
	public Intent data;

	public static Session getActiveSession()
	{
		return activeSession;
	}

	public static void setActiveSession(Session session)
	{
		activeSession = session;
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
		return true;
	}
}
