/*
 * Stand-in for Google Play services' connection result (com.google.android.gms.common.ConnectionResult):
 * the status of a connection or of a plus request, 0 for success. A connection that failed because
 * the device holds no Google account (status 4) has a resolution: Android's own account chooser for
 * type com.google. Other failures have none.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;

public class ConnectionResult
{
	private final int statusCode;

	public ConnectionResult(int statusCode)
	{
		this.statusCode = statusCode;
	}

	/** The status, 0 for success. */
	public int c()
	{
		return statusCode;
	}

	/**
	 * True only for status 4 here; the library's result has a resolution whenever it carries a
	 * pending intent.
	 */
	public boolean hasResolution()
	{
		return statusCode == 4;
	}

	/** Starts the resolution; its result comes back to the activity under the request code. */
	public void startResolutionForResult(Activity activity, int requestCode)
	{
		activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" },
				null, null, null, null), requestCode);
	}

	@Override
	public String toString()
	{
		return "ConnectionResult(" + statusCode + ")";
	}
}
