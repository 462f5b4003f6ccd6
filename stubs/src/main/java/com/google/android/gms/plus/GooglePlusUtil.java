/*
 * Stand-in for Google Play services' Google+ app check (com.google.android.gms.plus.GooglePlusUtil):
 * answers 0 when the Google+ app (com.google.android.apps.plus) is installed and 1 (missing)
 * otherwise; its error dialog says so.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlusUtil
{
	public static int checkGooglePlusApp(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
			return 0;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return 1;
		}
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode)
	{
		// Ignores the request code; the library's dialog leads to the Play Store instead.
		return new AlertDialog.Builder(activity).setMessage("The Google+ app is not installed (error " + errorCode + ").")
				.setPositiveButton("OK", null).create();
	}
}
