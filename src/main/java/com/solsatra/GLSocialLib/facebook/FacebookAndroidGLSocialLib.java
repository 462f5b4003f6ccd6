/*
 * The constructor stores the activity and context in statics, so the static onActivityResult can
 * hand the activity to the session. A second instance replaces both. nativeInit is implemented in
 * native code.
 */
package com.solsatra.GLSocialLib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.Session;

/**
 * Bridge between native code and Facebook. The Facebook login comes back to Game as an activity
 * result, which this hands to the active session.
 */
public class FacebookAndroidGLSocialLib
{
	public static native void nativeInit();

	static Activity activity = null;
	static Context context = null;

	public FacebookAndroidGLSocialLib(Activity activity, Context context)
	{
		FacebookAndroidGLSocialLib.activity = activity;
		FacebookAndroidGLSocialLib.context = context;
	}

	/**
	 * Without an active session the result is dropped.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The activity must already have been set by the constructor, since the session is given
		// it.
		Session session = Session.getActiveSession();
		if (session != null)
			session.onActivityResult(activity, requestCode, resultCode, data);
	}
}
