/*
 * onReceive overwrites the referrer key with each broadcast's referrer extra; a broadcast without
 * the extra passes null, which removes the key. setPackage limits the test broadcast to this app's
 * own receivers.
 */
package com.solsatra.android.ANMP.GloftZOHM.installer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's install referrer and keeps it in the installer preferences.
 * sendBroadcastIntent sends the same broadcast with a test referrer, for QA builds.
 */
public class IReferrerReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		context.getSharedPreferences(GameInstaller.mPreferencesName, 0).edit()
				.putString("referrer", intent.getStringExtra("referrer")).commit();
	}

	public static void sendBroadcastIntent(Context context)
	{
		Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
		intent.setPackage(context.getPackageName());
		intent.putExtra("referrer", "utm_source=qa_test&utm_medium=referrer_test");
		context.sendBroadcast(intent);
	}
}
