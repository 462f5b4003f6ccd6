/*
 * Built once per activity. The constructor starts the network connection with an AdServerListener,
 * attachTo records the layout that banners go into, and showInLayout and hideBanner swap the
 * single banner view. isPAU and adType are statics shared by every instance, so marking a paying
 * user suppresses banners and interstitials everywhere from the next show call. Banner views
 * change only on the UI thread, either because the caller is already there or through
 * runOnUiThread. Free cash offers are loaded ahead of time, and freeCashReady tells callers when
 * showing them is worthwhile.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.ao;

/**
 * Shows the game's ads through the Tapjoy ad network: a banner in the ad layout, a full-screen
 * interstitial and the free cash offers. A paying user is shown no banner or interstitial.
 */
public class AdServer
{
	/**
	 * The ad kind passed to the network; it is read when showInLayout runs, not when it is set.
	 */
	public static int adType = 0;
	private static boolean isPAU = false;
	private final Activity activity;
	private final int gravity;
	private final int width;
	private RelativeLayout layout;
	private View banner;
	public boolean freeCashReady = false;

	/**
	 * gravity places the banner in the ad layout and width is the banner's width (-1 fills it).
	 */
	public AdServer(Activity activity, int gravity, int width)
	{
		this.activity = activity;
		this.gravity = gravity;
		this.width = width;
		TapjoyConnect.requestTapjoyConnect(activity, new AdServerListener(this));
	}

	public void attachTo(RelativeLayout layout)
	{
		this.layout = layout;
		layout.setGravity(gravity);
	}

	/**
	 * Runs on the UI thread (ApplyStateTask) and replaces any banner with one of the kind in adType.
	 */
	public void showInLayout(RelativeLayout layout)
	{
		if (banner != null)
			layout.removeView(banner);
		banner = null;
		// The old banner has already been removed, so a paying user ends up with no banner at all.
		if (isPAU)
			return;
		banner = TapjoyConnect.getDisplayAd(activity, adType);
		layout.addView(banner, new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The engine calls this and showInterstitial off the UI thread, so the views change there.
	 */
	public void hideBanner()
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Uses the layout from attachTo, which must be the one given to showInLayout for
				// the banner to be found there.
				if (banner != null)
					layout.removeView(banner);
				banner = null;
			}
		});
	}

	public void showInterstitial()
	{
		if (isPAU)
			return;
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				dialog.setContentView(TapjoyConnect.getFullScreenAd(activity));
				dialog.show();
			}
		});
	}

	/**
	 * freeCashReady is set when the network answers that it has offers.
	 */
	public void loadFreeCash()
	{
		TapjoyConnect.getOffers(new ao()
		{
			public void a()
			{
				freeCashReady = true;
			}

			public void a(int error)
			{
			}

			public void b()
			{
			}
		});
	}

	public void showFreeCash()
	{
		TapjoyConnect.showOffers(activity);
	}

	public static void setIsPAU(boolean paying)
	{
		isPAU = paying;
	}

	// The banner and the network keep nothing across the activity's start, resume, pause and stop.
	public void onStart()
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onStop()
	{
	}

	public static void onDestroy()
	{
		// Static, so it ends the network session for every AdServer at once.
		TapjoyConnect.endSession();
	}
}
