/*
 * Holds one static Context set through setContext; each call replaces it and nothing clears it.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.content.Context;

/**
 * Keeps the context set by Game.
 */
public class SendInfo
{
	public static Context context;

	public static void setContext(Context paramContext)
	{
		context = paramContext;
	}
}
