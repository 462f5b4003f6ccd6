/*
 * Drives Game's static ad calls and checks what reaches the screen and the ad network. Each ad
 * call posts its view work to the main looper, so GameHost.idle must run before the screen is
 * checked. A banner shows and hides in Game.adLayout, and an interstitial opens as a new
 * full-screen dialog. Free cash reaches the TapjoyConnect offer counter. A second test checks that
 * once a user is marked as paying, neither a banner nor an interstitial appears.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.solsatra.host.GameHost;
import com.tapjoy.TapjoyConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The engine's ad calls through Game reach AdServer and the ad network. */
@RunWith(RobolectricTestRunner.class)
public class AdServerTest
{
	@Test
	public void bannerInterstitialAndFreeCash()
	{
		GameHost.startGame();
		Game.showAds(1);
		// showAds only posts the work; idling the main looper is what adds the banner view to
		// adLayout.
		GameHost.idle();
		assertEquals(1, Game.adLayout.getChildCount());
		assertEquals("Ad", ((TextView) Game.adLayout.getChildAt(0)).getText().toString());
		Game.hideAds();
		GameHost.idle();
		assertEquals(0, Game.adLayout.getChildCount());

		// Keeping the newest dialog from before the call lets the test prove that showInterstitial
		// opened a new one rather than reusing an old one.
		Dialog before = ShadowDialog.getLatestDialog();
		Game.showInterstitial();
		GameHost.idle();
		Dialog ad = ShadowDialog.getLatestDialog();
		assertNotSame(before, ad);
		assertTrue(ad.isShowing());
		assertTrue((ad.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		TextView word = (TextView) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Ad", word.getText().toString());

		assertTrue(Game.checkFreeCashReady());
		// Reading the counter first makes the check independent of earlier tests: one showFreeCash
		// must add exactly one offers call.
		int shown = TapjoyConnect.offersShown;
		Game.showFreeCash();
		assertEquals(shown + 1, TapjoyConnect.offersShown);
	}

	@Test
	public void payingUserIsShownNoBannerOrInterstitial()
	{
		GameHost.startGame();
		Game.showAds(0);
		GameHost.idle();
		Dialog before = ShadowDialog.getLatestDialog();
		// After setIsPayingUser, both ad calls below must leave the banner layout empty and open
		// no new dialog.
		Game.setIsPayingUser();
		Game.showAds(0);
		Game.showInterstitial();
		GameHost.idle();
		assertEquals(0, Game.adLayout.getChildCount());
		// assertSame on the dialog recorded before the calls proves no interstitial was created.
		assertSame(before, ShadowDialog.getLatestDialog());
	}
}
