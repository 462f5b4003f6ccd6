/*
 * Wraps the games client's leaderboard calls for the native game. The two show methods start the
 * client's leaderboard intents on the game activity. submitScore passes this object as the
 * callback, so onScoreSubmitted is where native code learns the outcome. Every call goes through
 * GameAPIAndroidGLSocialLib's static game activity and client, which must be set before any method
 * here is used.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.util.Log;

/**
 * Shows the leaderboard screens and submits scores through the games client. The screens' result
 * comes back to onActivityResult as REQUEST_LEADERBOARDS; a submit reports to native code from its
 * callback.
 */
public class LeadearboardManager implements com.google.android.gms.games.c.OnScoreSubmittedListener
{
	public final void showAllLeaderboards()
	{
		GameAPIAndroidGLSocialLib.getGameActivity().startActivityForResult(
				GameAPIAndroidGLSocialLib.getGameClient().getAllLeaderboardsIntent(),
				GameAPIAndroidGLSocialLib.REQUEST_LEADERBOARDS);
	}

	public final void showLeaderboard(String id)
	{
		GameAPIAndroidGLSocialLib.getGameActivity().startActivityForResult(
				GameAPIAndroidGLSocialLib.getGameClient().getLeaderboardIntent(id),
				GameAPIAndroidGLSocialLib.REQUEST_LEADERBOARDS);
	}

	public final void submitScore(int score, String id)
	{
		// The id comes before the score in this call, the reverse of this method's parameter
		// order.
		GameAPIAndroidGLSocialLib.getGameClient().submitScore(this, id, score);
	}

	/**
	 * Codes 0 and 5 count as success, as in AchievementManager; any other code is reported as a
	 * failure with its status.
	 */
	@Override
	public final void onScoreSubmitted(int statusCode)
	{
		if (statusCode == 0 || statusCode == 5)
		{
			GameAPIAndroidGLSocialLib.DebugLog(Log.DEBUG, "onScoreSubmitted: Success");
			GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
		}
		else
		{
			String status = "onScoreSubmitted: failed with status " + statusCode;
			GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(status);
		}
	}
}
