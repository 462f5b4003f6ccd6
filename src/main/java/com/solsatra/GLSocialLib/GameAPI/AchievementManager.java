/*
 * Wraps the Play Games achievement calls behind one shared instance that keeps the games client it
 * read from GameAPIAndroidGLSocialLib when it was first created. Unlock, increment and reveal go
 * straight to that client with this manager as the callback target. The two a callbacks then turn
 * each status code into nativeGameAPIComplete for codes 0 and 5, or into
 * nativeGameAPIDidNotComplete with a message for any other code. showAchievements starts the
 * achievements screen under REQUEST_ACHIEVEMENTS, and resetAchievements posts to a REST endpoint
 * with the stored access token. GameAPIAndroidGLSocialLib must have built its helper before the
 * first getInstance call, because the constructor reads the client through it.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AchievementManager implements com.google.android.gms.games.a.c, com.google.android.gms.games.a.d
{
	// <GAPI> Singleton
	public static AchievementManager instance = null;
	/**
	 * The client is read only here. A null client is logged and still stored, and because
	 * getInstance reuses this object, every later call sees that same null.
	 */
	private AchievementManager()
	{
		gamesClient = GameAPIAndroidGLSocialLib.getGameClient();
		if(gamesClient == null)
			GameAPIAndroidGLSocialLib.DebugLog(Log.ERROR, "Client is not initialized!Did you create your GameClient before making any calls to AchievementManager?");
	}

	// </GAPI>
	private RestManager restManager;


	// <GAPI> This can be either given by setGamesClient(gc) or is taken from GameAPIAndroidGLSocialLib in the constructor
	private com.google.android.gms.games.c gamesClient;
	
	/**
	 * Replaces the client only for a non-null argument; null leaves the current client in place
	 * and returns false.
	 */
	private boolean setGamesClient(com.google.android.gms.games.c gc)
	{
		if(gc == null)
		{
			return false;
		}
		else
		{
			this.gamesClient = gc;
			return true;
		}
	}
	
	/**
	 * Hands the id to the client together with this manager as the callback target.
	 */
	private void revealAchievement(String id)
	{
		this.gamesClient.a(this, id);
	}
	// </GAPI>

	public static AchievementManager getInstance()
	{
		// Creates the manager on first use and returns that same object on every later call, so
		// its client is fixed from that first moment.
		if(instance == null)
		{
			instance = new AchievementManager();
		}			
		return instance;
	}

	/**
	 * The screen's result comes back as REQUEST_ACHIEVEMENTS, which
	 * GameAPIAndroidGLSocialLib.onActivityResult turns into nativeGameAPIComplete. With no
	 * activity, nothing reaches native code, because DebugLog stays silent while debugging is off.
	 */
	public final void showAchievements()
	{
		Activity activity = GameAPIAndroidGLSocialLib.getGameActivity();
		if( activity != null )	// <GAPI>
			activity.startActivityForResult(gamesClient.i(), GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS);
		else
			GameAPIAndroidGLSocialLib.DebugLog(Log.ERROR,"Achievements cannot be show because there is no initialized activity!");
	}

	/**
	 * Update callback. An empty status marks success, so codes 0 and 5 only call
	 * nativeGameAPIComplete. Every other code sets a message that the check below sends to
	 * nativeGameAPIDidNotComplete; for example, 3003 produces the already-unlocked message and is
	 * reported as a failure.
	 */
	@Override
	public final void a(int statusCode)
	{
        String status = "";
        switch (statusCode) {
            case 0:
            case 5:
                GameAPIAndroidGLSocialLib.DebugLog(Log.DEBUG,"onAchievementUpdated: Success");
                GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                break;
            case 1:
                status = "onAchievementUpdated: Unexpected error occurred in the service.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 2:
                status = "onAchievementUpdated: GamesClient needs to reconnect to the service to access this data.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 3:
                status = "onAchievementUpdated: The device was unable to retrieve the latest data from the network, but has some data cached locally.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 4:
                status = "onAchievementUpdated: The device was unable to retrieve any data from the network and has no data cached locally.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            // A case label must be a compile-time constant, and ERROR_NOT_LICENSED is the static
            // final 7 from GameAPIAndroidGLSocialLib.
            case GameAPIAndroidGLSocialLib.ERROR_NOT_LICENSED:
                status = "onAchievementUpdated: The game is not licensed to the user";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 3000:
                status = "onAchievementUpdated: Call to unlock achievement failed.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 3001:
                status = "onAchievementUpdated: Achievement failed to update because could not find the achievement to update.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 3002:
                status = "onAchievementUpdated: Achievement failed to increment since it is not an incremental achievement.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 3003:
                status = "onAchievementUpdated: Achievement was already unlocked.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            default:
            	// Appends the raw code, so code 42 yields "onAchievementsUpdated: other error.42".
            	status = "onAchievementsUpdated: other error." + statusCode;
            	GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
        }
        
        // <GAPI> GAPI Completion handling
        if( !status.isEmpty() )
		{
			// A failing code reaches native code only through this call, since the WARN log in the
			// switch is silent while DebugLog is disabled.
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(status);
			GameAPIAndroidGLSocialLib.DebugLog(Log.VERBOSE, "onAchievementUpdated: Failed");  
		}
        // </GAPI>
	}
	
	/**
	 * Load callback with the same rule as the update callback: codes 0 and 5 succeed and anything
	 * else reports its status as a failure. achievements.b() runs after reporting, whatever the status.
	 */
	@Override
	public final void a(int statusCode, com.google.android.gms.games.a.b achievements)
	{
        String status = "";
        switch (statusCode) {
            case 0:
            case 5:
            	GameAPIAndroidGLSocialLib.DebugLog(Log.DEBUG,"onAchievementsLoaded: Success");
            	GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
                break;
            case 1:
            	status = "onAchievementsLoaded: Unexpected error occurred in the service.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 2:
            	status = "onAchievementsLoaded: GamesClient needs to reconnect to the service to access this data.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 3:
            	status = "onAchievementsLoaded: The device was unable to retrieve the latest data from the network, but has some data cached locally.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            case 4:
            	status = "onAchievementsLoaded: The device was unable to retrieve any data from the network and has no data cached locally.";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            // The load callback has no 3000-range cases, so those codes fall through to the
            // default message here.
            case GameAPIAndroidGLSocialLib.ERROR_NOT_LICENSED:
            	status = "onAchievementsLoaded: The game is not licensed to the user";
                GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
            default:
            	status = "onAchievementsLoaded: other error." + statusCode;
            	GameAPIAndroidGLSocialLib.DebugLog(Log.WARN, status);
                break;
        }
        
        // <GAPI> GAPI Completion handling
        if( !status.isEmpty() )
		{
			GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(status);
			GameAPIAndroidGLSocialLib.DebugLog(Log.VERBOSE, "onAchievementsLoaded: Failed");  
		}
        // </GAPI>		
        
		achievements.b();
	}
	
	private static final String RESET_ACHIEVEMENTS_URL =  "https://www.googleapis.com/games/v1management/achievements/reset";
	
	/**
	 * The context is cast to Activity, so a non-Activity context throws ClassCastException. The
	 * RestManager is built once, with the first context given, and later calls reuse it even if
	 * they pass a different context.
	 */
	public final void resetAchievements(Context activity)
	{
		if (restManager == null)
			restManager = new RestManager((Activity)activity);
		
		GameAPIAndroidGLSocialLib.DebugLog(Log.DEBUG, "AchievementManager: resetAchievement");
		restManager.sendRequest(RESET_ACHIEVEMENTS_URL, GameAPIAndroidGLSocialLib.GetAccessToken());
	}

	/**
	 * Hands the id to the client with this manager as the callback target; reporting to native
	 * code happens in the a callbacks above.
	 */
	public final void unlockAchievement(String id)
	{
		gamesClient.b(this, id);
	}

	/**
	 * Same pattern as unlockAchievement: the id and amount go to the client, and the a callbacks
	 * report the outcome.
	 */
	public final void incrementAchievement(String id, int amount)
	{
		gamesClient.a(this, id, amount);
	}
}
