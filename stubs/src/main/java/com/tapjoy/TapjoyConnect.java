/*
 * Stand-in for the Tapjoy ad network, an ad service that is not part of this source. It connects at
 * once, hands back plain placeholder views for the banner and the interstitial, reports offers
 * available once connected and records each showing of the offers; nothing is paid. Callbacks arrive
 * later on the main looper, as the real service's do.
 */
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class TapjoyConnect
{
	public static int offersShown = 0;
	private static boolean connected = false;

	public static void requestTapjoyConnect(Context context, final ao listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				connected = true;
				listener.a();
			}
		});
	}

	public static View getDisplayAd(Context context, int kind)
	{
		return placeholder(context, Color.rgb(0, 90, 160), 24);
	}

	public static View getFullScreenAd(Context context)
	{
		return placeholder(context, Color.rgb(150, 30, 30), 64);
	}

	public static void getOffers(final ao listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (connected)
					listener.a();
			}
		});
	}

	public static void showOffers(Context context)
	{
		// Only counts the call; the Tapjoy SDK opens its offer wall here.
		offersShown++;
	}

	public static void endSession()
	{
		connected = false;
	}

	private static View placeholder(Context context, int color, int textSize)
	{
		TextView view = new TextView(context);
		view.setText("Ad");
		view.setTextColor(Color.WHITE);
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(color);
		return view;
	}
}
