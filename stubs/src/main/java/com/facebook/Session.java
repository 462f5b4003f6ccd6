/*
 * Stand-in for the Facebook SDK's session (com.facebook.Session of
 * com.facebook.android:facebook-android-sdk 3.23.1). Facebook login is a sign-in service, and it
 * gets a plain stand-in here: this session keeps the active session and the last activity result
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

	/**
	 * Always true here; the SDK's session returns true only for a result it handled.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		this.activity = activity;
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
		return true;
	}
}
