/*
 * init binds through the static mServiceConn, whose callbacks store the service binder in mService
 * or clear it on disconnect, so a null mService means billing is not connected. Nothing here
 * unbinds, and a second init binds again with the same connection.
 */
package com.solsatra.android.ANMP.GloftZOHM.iab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the store's billing service. Without a store the service never connects, billing stays
 * unavailable and nothing counts as paid.
 */
public class InAppBilling
{
	static IBinder mService;

	static ServiceConnection mServiceConn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mService = service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			mService = null;
		}
	};

	public static void init(Activity activity)
	{
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// 1 is BIND_AUTO_CREATE
		activity.bindService(intent, mServiceConn, 1);
	}
}
