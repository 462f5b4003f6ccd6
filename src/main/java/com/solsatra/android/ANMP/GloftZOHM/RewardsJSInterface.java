/*
 * Each method is called from page script with one string and overwrites one static field of
 * IGPFreemiumActivity, so the last call wins and nothing checks the value. The
 * @JavascriptInterface annotation is what makes each method callable from script on API 17 and
 * later.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.webkit.JavascriptInterface;

// The IGP page's window.JSInterface: FreemiumWebViewClient.onPageFinished passes it the page's
// rewards values, which IGPFreemiumActivity keeps for the engine
final class RewardsJSInterface
{
	@JavascriptInterface
	public void getRewardsAvailable(String rewardsAvailable)
	{
		IGPFreemiumActivity.rewardsAvailable = rewardsAvailable;
	}

	@JavascriptInterface
	public void getRewardsUser(String rewardsUser)
	{
		IGPFreemiumActivity.rewardsUser = rewardsUser;
	}

	@JavascriptInterface
	public void getInstalledGames(String installedGames)
	{
		IGPFreemiumActivity.installedGames = installedGames;
	}
}
