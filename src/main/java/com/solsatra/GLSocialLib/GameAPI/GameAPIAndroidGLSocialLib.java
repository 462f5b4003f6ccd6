/*
 * Bridges native game code to Play Games and Google+ through static entry points, backed by one
 * GameHelper, an AchievementManager and a LeadearboardManager held in static fields. The
 * constructor must run first: it stores the activity, creates the helper with this object as its
 * sign-in listener, then creates the managers, and the static methods dereference those fields. UI
 * work is posted to the activity's UI thread. Outcomes return to native code through the native
 * complete, did-not-complete, complete-with-data and plus-one methods, called from the sign-in and
 * people callbacks or from onActivityResult, which the host activity must call with its own
 * results.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.GooglePlusUtil;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.a.b.u;
import com.google.android.gms.plus.a_2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAPIAndroidGLSocialLib implements SignInListener, com.google.android.gms.plus.f, com.google.android.gms.plus.e 
{
    /**
     * These are implemented in a native library that must be loaded before any of them is called;
     * otherwise the call throws UnsatisfiedLinkError.
     */
    public static native void   nativeInit();
    public static native void	nativeGameAPIDidNotComplete(String errMessage);
	public static native void	nativeGameAPIComplete();
	public static native void 	nativeGameAPICompleteWithData(String data, boolean escapeCharacters, byte[] buff);
	public static native void	nativeGameAPIDidPlusOneButton();
	
	private static final String LOG_TAG = "GAPI_DEBUG";
	/**
	 * False makes DebugLog return at once, so no DebugLog call in these classes writes anything;
	 * only the direct Log.e calls in the people callbacks still log.
	 */
	private static final boolean DEBUG_ENABLED = false;

	// <GAPI>
	public static final int LOG_LEVEL_ERROR = 1;
	public static final int LOG_LEVEL_DEBUG = 4;
	public static final int LOG_LEVEL_WARN = 2;

	// <GAPI> Game API Errors
	public static final int ERROR_NOT_LICENSED = 7;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult switches on them, and a
	 * code with no case there, such as REQUEST_GENERIC, produces no native callback.
	 */
	public static final int REQUEST_ACHIEVEMENTS = 1001;
	public static final int REQUEST_LEADERBOARDS = 1002;
	public static final int REQUEST_RESOLVE_ERROR = 1003;
	public static final int REQUEST_SIGN_IN = 1004;
	public static final int REQUEST_PLUS_ONE = 1005;
	public static final int REQUEST_GENERIC = 9999;

	public static final String PEOPLE_ME_URL = "https://www.googleapis.com/plus/v1/people/me?fields=image";
	
	// </GAPI>
	
	public static RelativeLayout layout;
		
	public	static	GameAPIAndroidGLSocialLib	instance	= null;
	public	static	GameHelper			helper	= null;

	static 	Activity					gameActivity			= null;
					
	/**
	 * Passed unchanged as the buffer argument of every nativeGameAPICompleteWithData call; it is
	 * null until SetData assigns it.
	 */
	private static byte[] data;
	static 		AchievementManager	achievementManager	= null;
	static		LeadearboardManager	leaderboardManager	= null;
	
	/**
	 * Set by GetPlayerAvatar so that the next successful person callback reports a URL instead of
	 * a JSON array.
	 */
	private static boolean avatarRequested = false;
	protected static int mLogLevel = 3;
	public static boolean initialized = false;

	/**
	 * Overwrites the static activity, instance, helper, leaderboard manager and layout, so the most
	 * recently constructed object is the one all static methods use. Achievements keep the games
	 * client that AchievementManager's first instance read.
	 */
	public GameAPIAndroidGLSocialLib(Activity activity,	RelativeLayout railLayout)
	{
		DebugLog(Log.DEBUG, "GameAPIAndroidGLSocialLib constructor");

		gameActivity = activity;
		instance = this;
		// Each construction makes a fresh helper with this object as its listener, replacing any
		// earlier helper.
		helper = new GameHelper(gameActivity);
		helper.enableDebugLog(DEBUG_ENABLED,	LOG_TAG);
		helper.setListener(this);
		// Must come after the helper is created, because AchievementManager's first constructor
		// reads the client through getGameClient, which dereferences helper.
		achievementManager = AchievementManager.getInstance();
		leaderboardManager = new LeadearboardManager();
		layout = railLayout;
	}

	public static void ConnectToService() {
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		helper.setSignInMessages("Loading game...", "Loading game...");
	    		helper.beginUserInitiatedSignIn();
			}
		});
	}
	
	/**
	 * Maps the Android level to the matching Log method and prefixes the message with the
	 * bracketed tag; levels outside VERBOSE to ERROR are dropped. For example, with logging on,
	 * DebugLog(Log.WARN, "x") writes "[GAPI_DEBUG]x" under the tag GAPI_DEBUG.
	 */
	public static void DebugLog(int level, String msg) {
		
		if(!DEBUG_ENABLED)
			return;
		
		final String tag = "[" + LOG_TAG	+ "]" + msg;

		switch (level) {
			case Log.VERBOSE:
				Log.v(LOG_TAG, tag);
				break;

			case Log.DEBUG:
				Log.d(LOG_TAG, tag);
				break;

			case Log.INFO:
				Log.i(LOG_TAG, tag);
				break;

			case Log.WARN:
				Log.w(LOG_TAG, tag);
				break;

			case Log.ERROR:
				Log.e(LOG_TAG, tag);
				break;
		}
	}

	public static void DisconnectFromService() {

		DebugLog(Log.DEBUG, "Signing out!!");

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helper.signOut();
			}
		});
	}

	public static String GetAccessToken() {

		DebugLog(Log.DEBUG, "GetAccessToken");

		return GameHelper.accessToken;
	}

	/**
	 * Passes instance, which implements the people callback below, so the friend list is reported
	 * from there.
	 */
	public static void GetFriends() {

		getPlusClient().a(instance, 0);

	}

	/**
	 * All four arguments are ignored; the method only calls GetFriends.
	 */
	public static void GetFriendsData(boolean sendDataToCpp,
			boolean raiseFatalError, int friendsErrorCode, int profileErrorCode) {
				
		GetFriends();
	}

	/**
	 * The flag is set after the request call, and the person callback clears it on its next
	 * success.
	 */
	public static void GetPlayerAvatar() {
		String playerID = helper.getGamesClient().f();
		DebugLog(Log.DEBUG, "GetPlayerAvatar(). Getting URL. playerID = " + playerID);
		getPlusClient().a(instance, playerID);
		avatarRequested = true;
	}

	public static void GetPlayerID() {
		if (IsLoggedIn())
			nativeGameAPICompleteWithData(helper.getGamesClient().f(), false, data);
		else
			nativeGameAPIDidNotComplete("Not logged in!");
	}

	public static void GetPlayerName() {
		if (IsLoggedIn())
			nativeGameAPICompleteWithData(helper.getGamesClient().g().b(), false, data);
		else
			nativeGameAPIDidNotComplete("Not logged in!");
	}

	/**
	 * Shares the person callback with GetPlayerAvatar. While an avatar request is pending, the
	 * next successful person callback is reported as an avatar URL, whichever request it answers.
	 */
	public static void GetUserData(String userID) {
		getPlusClient().a(instance, userID);
	}

	public static void HidePlusOneButton()
	{
		gameActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
            	// Removing the button first lets addView run even when it is already a child of
            	// layout. Only the top margin changes, so the left margin from the last show is
            	// kept.
            	layout.removeViewInLayout(helper.plusOneButton);
            	layout.addView(helper.plusOneButton);
            	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)helper.plusOneButton.getLayoutParams();
            	params.topMargin = -100;
            	helper.plusOneButton.setLayoutParams(params);
			}
		});
	}
	
	
	public static void IncrementAchievement(String achievement, int amount) {
		achievementManager.incrementAchievement(achievement, amount);
	}

	/**
	 * Unlike ConnectToService, this skips sign-in when already signed in, and in that case sends
	 * nothing to native code.
	 */
	public static void InitGameAPI() {

		DebugLog(Log.DEBUG, "Setting up Game Services & Plus Client");

		gameActivity.runOnUiThread(new Runnable() 
		{
			
			@Override
			public void run() {
				
				if (helper.isSignedIn()) {
					DebugLog(Log.DEBUG, "Already connected. No need to connect");
				} else {
					helper.setSignInMessages("Loading game...", "Loading game...");
					helper.beginUserInitiatedSignIn();
				}
			}
		});
	}

	public static boolean IsLoggedIn() {

		DebugLog(Log.DEBUG, "Checking connection!!");

		return helper.isSignedIn();
	}

	public static void PostToWall(final String msg, final String link,
			final String actionLabel, final String deepLinkID) {

		DebugLog(Log.INFO, "postToWall()");
		DebugLog(Log.INFO, "postToWall() msg: " + msg);
		DebugLog(Log.INFO, "postToWall() link: " + link);
		DebugLog(Log.INFO, "postToWall() actionLabel: " + actionLabel);
		DebugLog(Log.INFO, "postToWall() deepLinkID: " + deepLinkID);

		// Only a result of 0 builds the share intent. Any other value shows the library's error
		// dialog for that value and reports failure at once from the calling thread.
		final int availableGPlus = GooglePlusUtil.checkGooglePlusApp(gameActivity);
		if (availableGPlus == 0) {
			Uri uri = Uri.parse(link);

			final Intent shareIntent = new com.google.android.gms.plus.j(gameActivity, getPlusClient()).a((CharSequence) msg).a("text/plain").a(uri).a(actionLabel, uri, deepLinkID).a(deepLinkID, null, null, null).a();

			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The result returns under REQUEST_PLUS_ONE, so onActivityResult calls
					// nativeGameAPIDidPlusOneButton unless the user cancels.
					gameActivity.startActivityForResult(shareIntent,REQUEST_PLUS_ONE);
				}
			});

		} else {
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GooglePlusUtil.getErrorDialog(availableGPlus,	gameActivity, REQUEST_GENERIC).show();
				}
			});

			nativeGameAPIDidNotComplete("Google+ application not found!");
		}
	}

	public static void ResetAchievements() {
		achievementManager.resetAchievements(gameActivity);
	}

	private static void SetData(byte[] buff) {
		data = buff;
	}

	public static void SetRequestedClients(int reqLogLevel) {
		mLogLevel = reqLogLevel;
	}

	public static void ShowAchievements() {
		achievementManager.showAchievements();
	}

	public static void ShowAllLeadearboards() {
		leaderboardManager.showAllLeaderboards();
	}

	public static void ShowLeadearboardWithId(String id) {
		leaderboardManager.showLeaderboard(id);
	}

	public static void ShowPlusOneButton(final String deepLinkId) {
		gameActivity.runOnUiThread(new Runnable()
		{			
			public void run()
			{
				insideShowPlusOneButton(deepLinkId, -100,-100);
			}
		});
	}
	
	/**
	 * score and time are not used; only the link and the position reach insideShowPlusOneButton.
	 */
	public static void ShowPlusOneButton(final String deepLinkId, final int left, final int top, final int score, final int time ) {
		gameActivity.runOnUiThread(new Runnable()
		{			
			public void run()
			{
				insideShowPlusOneButton(deepLinkId, left, top);
			}
		});
	}
		
	/**
	 * Touches views, so it expects the UI thread, which both ShowPlusOneButton overloads arrange.
	 * Without a signed-in helper it does nothing and reports nothing to native code; any exception
	 * is caught and passed only to the silent DebugLog.
	 */
	public static void insideShowPlusOneButton(String deepLinkId, int left, int top)
	{
		try
		{
        	 if( helper!=null &&  helper.isSignedIn() )
        	 {
        		 helper.plusOneButton.a(plusOneListener);
             	GameAPIAndroidGLSocialLib.plusOneUrl = deepLinkId;
             	DebugLog(Log.DEBUG, " mHelper.mPlusOneButton.initialize" );
            	helper.plusOneButton.a(helper.plusClient, deepLinkId, REQUEST_PLUS_ONE);
            	DebugLog(Log.DEBUG, "GameAPIAndroidGLSocialLib ShowPlusOneButton" );
            	plusOneShown = true;
            	
            	
            	// Uses the same remove-then-add step as HidePlusOneButton, but here both margins
            	// set the position: left 20 and top 40 put the button 20 pixels from the layout's
            	// left edge and 40 from its top.
            	layout.removeViewInLayout(helper.plusOneButton);
            	layout.addView(helper.plusOneButton);
            	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)helper.plusOneButton.getLayoutParams();
            	params.leftMargin = left;
            	params.topMargin = top;
            	helper.plusOneButton.setLayoutParams(params);
             }
        }
        catch(Exception ex )
        {
     	   DebugLog(Log.DEBUG, "Error on initialize mPlusOneButton: " + ex.toString() );
        }	
	}

	public static void SubmitScore(String leaderboardID, int score) {
		// LeadearboardManager takes the score first and the id second, the reverse of this
		// method's parameter order.
		leaderboardManager.submitScore(score, leaderboardID);
	}

	public static void UnlockAchievement(String achievement) {
		achievementManager.unlockAchievement(achievement);
	}

	public static Activity getGameActivity() {
		return gameActivity;
	}
	
	/**
	 * Needs the constructor to have run, since helper is null before that.
	 */
	public static com.google.android.gms.games.c getGameClient() {
		return helper.getGamesClient();
	}

	private static a_2 getPlusClient() {
		return helper.getPlusClient();
	}
	
	private static PlusOneButton getPlusOneButton() {
		return helper.plusOneButton;
	}

	private static String getScopes() {
		return helper.getScopes();
	}

	/**
	 * The host activity must forward its results here. REQUEST_RESOLVE_ERROR goes to the helper,
	 * and sign-in completes only for RESULT_OK, failing otherwise with "User Canceled!".
	 * Achievements and leaderboards complete whatever the response.
	 */
	public static void onActivityResult(int requestCode, int responseCode, Intent intentData) {

		switch (requestCode) {
		case REQUEST_RESOLVE_ERROR:
			helper.onActivityResult(requestCode, responseCode);
			break;

		case REQUEST_SIGN_IN:
			if (responseCode == Activity.RESULT_OK)
				nativeGameAPIComplete();
			else
				nativeGameAPIDidNotComplete("User Canceled!");
			break;

		case REQUEST_PLUS_ONE:
            DebugLog(Log.DEBUG, "PLUS_ONE_REQUEST_CODE: resultCode=" + responseCode );
            // Any response except RESULT_CANCELED counts as a +1, and no native call is made on
            // cancel.
            if (responseCode != Activity.RESULT_CANCELED)
            {
                DebugLog(Log.DEBUG, "onPlusOneButton: You set +1 for this app!");
                nativeGameAPIDidPlusOneButton();
            }
		    break;

		case REQUEST_ACHIEVEMENTS:
		case REQUEST_LEADERBOARDS:
			nativeGameAPIComplete();
			break;
		}
	}

	/**
	 * uids is a comma-separated id list, and names, if non-empty, is a matching list: "a,b" with
	 * "Ann,Bob" pairs a with Ann, while an empty or null names reuses the ids as names. names
	 * needs at least as many entries as uids, or the loop indexes past the end of its array.
	 */
	public static void sendGameRequestToFriends(final String uids,final String message, final String names) {

		DebugLog(Log.INFO, "sendGameRequestToFriends() message: " + message);
		DebugLog(Log.INFO, "sendGameRequestToFriends() uids: " + uids);

		final int availableGPlus = GooglePlusUtil.checkGooglePlusApp(gameActivity);
		if (availableGPlus == 0) {
			ArrayList list = new ArrayList<>();

			String[] ids = uids.split(",");
			String[] receiverNames = null;
			if (names != null && !names.equals(""))
				receiverNames = names.split(",");
			else
				receiverNames = ids;

			for (int i = 0; i < ids.length; ++i) {
				list.add(PlusShare.createPerson(ids[i], receiverNames[i]));
			}

			final Intent iRequest = new com.google.android.gms.plus.j(gameActivity, getPlusClient())
					.a((CharSequence) message).a("text/plain")
					.a(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"))
					.a(list).a();

			gameActivity.runOnUiThread(new Runnable() {
					@Override
				public void run() {
					// REQUEST_GENERIC has no case in onActivityResult, so the outcome of this
					// screen never reaches native code.
					gameActivity.startActivityForResult(iRequest, REQUEST_GENERIC);
				}
			});

		} else {
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					GooglePlusUtil.getErrorDialog(availableGPlus, gameActivity, REQUEST_GENERIC).show();
				}
			});
			nativeGameAPIDidNotComplete("Google+ application not found!");
		}
	}

	/**
	 * Starts sign-in without setting the loading messages that ConnectToService and InitGameAPI
	 * set.
	 */
	public final void connectGameClient() {

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				helper.beginUserInitiatedSignIn();
			}
		});
	}

	/**
	 * Game.onResume: reconnects when the player had signed in and the connection was dropped.
	 */
	public final void resume() {
		// Needs both conditions, so a player who never signed in is not prompted on resume.
		if (helper.userSignedIn && !helper.isSignedIn())
			helper.beginUserInitiatedSignIn();
	}

	//
	// People loading callbacks (friend list)
	//
	@Override
	public final void a(ConnectionResult result, u people) {
		// Friend-list callback. When result.c() is 0, each person becomes an object with id, name,
		// gender and, when person.K() is true, picture. A JSONException drops only that person, so
		// two people where the second fails give a one-element array. Any other result sends an
		// empty string as data instead of reporting a failure.
		DebugLog(Log.DEBUG, "onPeopleLoaded");

		if( result.c() == 0 )
		{
			JSONArray list = new JSONArray();
			 
			 try
			 {
				int count = people.a();
				for( int i = 0; i<count; ++i )
				{
					try
					{
						JSONObject element = new JSONObject();
						
						com.google.android.gms.plus.a.b.a person = people.a(i);
						element.put("id", person.G());
						element.put("name", person.w());
						element.put("gender", person.C());
						if (person.K())
							element.put("picture", person.I().f() );
						
						list.put(element);
					}
					catch (JSONException ex)
					{
						DebugLog(Log.DEBUG, "GetUserData() Exception: " + ex.toString());
					}															
				}
			 }
			 finally
			 {
				 // Runs even if an unchecked exception leaves the loop, so people.b() is called
				 // and native code still gets the entries built so far before the exception
				 // propagates.
				 people.b();
				 nativeGameAPICompleteWithData(list.toString(), false, data);
			 }
		} else {
			nativeGameAPICompleteWithData("", false, data);
			Log.e(GameAPIAndroidGLSocialLib.LOG_TAG, "Error when listing people: " + result);
		}
	}
	
	
	@Override
	public final void a(ConnectionResult result, com.google.android.gms.plus.a.b.a person) {
		DebugLog(Log.DEBUG, "onPersonLoaded");

		// Uses the same result check as the friend list, and on failure likewise sends an empty
		// string as data.
		if( result.c() == 0)
		{
			// The flag is cleared before reporting, so each GetPlayerAvatar turns only one
			// callback into a URL, empty for a player without an image.
			if( avatarRequested )
			{
				avatarRequested = false;
				String url = person.K() ? person.I().f() : "";
				DebugLog(Log.DEBUG, "onPersonLoaded: avatarUrl = " + url);
				nativeGameAPICompleteWithData(url, false, data);
			}
			else
			{
				// Uses the friend-list format with a single element; if a JSONException occurs,
				// the array sent is empty.
				JSONArray list = new JSONArray();
				try
				{
					JSONObject element = new JSONObject();
					element.put("id", person.G());
					element.put("name", person.w());
					element.put("gender", person.C());
					if ( person.K() )
						element.put("picture", person.I().f());
					list.put(element);
				}
				catch (JSONException ex)
				{
					DebugLog(Log.DEBUG, "GetUserData() Exception: " + ex.toString());
				}
				finally
				{
					 nativeGameAPICompleteWithData(list.toString(), false, data);
				}
			}
		} else {
			nativeGameAPICompleteWithData("", false, data);
			Log.e(GameAPIAndroidGLSocialLib.LOG_TAG, "Error when listing people: " + result);
		}
	}
	
	
   /**
     * Called when sign-in failed
     */
	@Override
	public final void onSignInFailed() {

		DebugLog(Log.DEBUG, "onSignInFailed");

		// Native code receives exactly this text as the error message.
		nativeGameAPIDidNotComplete("Sing In Failed!");
	}
	
	/**
     * Called when sign-in succeeded
     */
	@Override
	public final void onSignInSucceeded() {

		DebugLog(Log.DEBUG, "onSignInSucceeded");

		// Sign-in and sign-out success both call nativeGameAPIComplete with no data, so native
		// code gets the same signal for either.
		nativeGameAPIComplete();
	}

	@Override
	public final void onSignOutSucceeded() {

		DebugLog(Log.DEBUG, "onSignOutSucceeded");

		nativeGameAPIComplete();
	}
	
    /**
     * Created once when the class loads and attached to the button on each show.
     */
    public static com.google.android.gms.plus.i plusOneListener = new PlusOneClickListener();
    public static String plusOneUrl = "";
    /**
     * Set true by insideShowPlusOneButton; HidePlusOneButton leaves it unchanged.
     */
    public static boolean plusOneShown = false;
}
