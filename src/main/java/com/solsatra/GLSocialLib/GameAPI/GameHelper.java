/*
 * Drives a two-step sign-in. beginUserInitiatedSignIn connects the games client, and its
 * onConnected callback then connects the plus client. The second onConnected finishes the sign-in.
 * Both clients report to this one object, so onConnected tells the two steps apart only by whether
 * the plus client is connected yet. A failure with a resolution hands control to the activity,
 * whose result comes back through onActivityResult and restarts the sequence; any other failure
 * goes straight to the listener. The progress dialog, userSignedIn and the static accessToken are
 * shared state that a sign-in sets and that signOut or a failure clears.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ServiceClient;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.a_2;

/**
 * Signs the player in to the games client and then the plus client, and tells its SignInListener
 * how signing in and out went. Once signed in it fetches the account's OAuth token for its scopes
 * into accessToken.
 */
public class GameHelper implements ServiceClient.ConnectionListener
{
	/**
	 * Null until the token of a sign-in arrives.
	 */
	public static String accessToken = null;

	public PlusOneButton plusOneButton;
	public a_2 plusClient;
	private com.google.android.gms.games.c gamesClient;

	/**
	 * True from a sign-in until a sign-out or a failed sign-in: GameAPIAndroidGLSocialLib.resume
	 * reconnects then.
	 */
	boolean userSignedIn = false;

	private Activity activity;
	private SignInListener listener;
	private String signingInMessage = "";
	/**
	 * Created once per sign-in attempt and null whenever no dialog is up; dismissProgress restores
	 * that null.
	 */
	private ProgressDialog progressDialog;
	private boolean debugLog = false;
	private String debugTag = "GameHelper";

	public GameHelper(Activity activity)
	{
		this.activity = activity;
		gamesClient = new com.google.android.gms.games.c(activity, this);
		plusClient = new a_2(activity, this);
		plusOneButton = new PlusOneButton(activity);
	}

	public void setListener(SignInListener listener)
	{
		this.listener = listener;
	}

	public void enableDebugLog(boolean enabled, String tag)
	{
		debugLog = enabled;
		debugTag = tag;
	}

	public com.google.android.gms.games.c getGamesClient()
	{
		return gamesClient;
	}

	public a_2 getPlusClient()
	{
		return plusClient;
	}

	public String getScopes()
	{
		return "https://www.googleapis.com/auth/games https://www.googleapis.com/auth/plus.login";
	}

	public boolean isSignedIn()
	{
		return gamesClient.isConnected() && plusClient.isConnected();
	}

	/**
	 * The sign-out message is not shown: signing out is immediate.
	 */
	public void setSignInMessages(String signingIn, String signingOut)
	{
		signingInMessage = signingIn;
	}

	/**
	 * Shows the signing-in message while the games client and then the plus client connect.
	 */
	public void beginUserInitiatedSignIn()
	{
		log("beginUserInitiatedSignIn");
		// A retry after a resolved error arrives with the first dialog still showing, and this
		// check stops a second one being stacked over it.
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(activity, "", signingInMessage, true);
		gamesClient.connect();
	}

	public void signOut()
	{
		log("signOut");
		userSignedIn = false;
		accessToken = null;
		gamesClient.disconnect();
		plusClient.disconnect();
		listener.onSignOutSucceeded();
	}

	/**
	 * A resolved connection error comes back as REQUEST_RESOLVE_ERROR: signing in is tried again
	 * when it was resolved (RESULT_OK) and fails otherwise.
	 */
	public void onActivityResult(int request, int response)
	{
		// Restarting from beginUserInitiatedSignIn reuses the dialog left up by the first attempt,
		// because a failure that had a resolution never dismissed it.
		if (response == Activity.RESULT_OK)
			beginUserInitiatedSignIn();
		else
			signInFailed();
	}

	@Override
	public void onConnected()
	{
		// The first callback comes from the games client. The plus client is connected now, and
		// this method runs again once that connection is made.
		if (!plusClient.isConnected())
		{
			plusClient.connect();
			return;
		}
		log("signed in as " + plusClient.getAccountName());
		dismissProgress();
		userSignedIn = true;
		// The token request is asynchronous, so accessToken may still be null when the listener
		// hears of success just below.
		fetchAccessToken();
		listener.onSignInSucceeded();
	}

	/**
	 * A failure that has a resolution starts it for REQUEST_RESOLVE_ERROR; any other fails the
	 * sign-in.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		log("connection failed: " + result);
		// The progress dialog stays up while the resolution runs.
		if (result.hasResolution())
			result.startResolutionForResult(activity, GameAPIAndroidGLSocialLib.REQUEST_RESOLVE_ERROR);
		else
			signInFailed();
	}

	private void signInFailed()
	{
		dismissProgress();
		userSignedIn = false;
		listener.onSignInFailed();
	}

	private void fetchAccessToken()
	{
		// The plus client's account name with the Google account type picks the account; the token
		// type is oauth2: followed by the space-separated scopes from getScopes.
		Account account = new Account(plusClient.getAccountName(), "com.google");
		AccountManager.get(activity).getAuthToken(account, "oauth2:" + getScopes(), null, activity,
				new AccountManagerCallback<Bundle>()
				{
					@Override
					public void run(AccountManagerFuture<Bundle> future)
					{
						try
						{
							// On any failure accessToken keeps its previous value, which is null
							// after a sign-out.
							accessToken = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
						}
						catch (Exception ex)
						{
							log("no access token: " + ex);
						}
					}
				}, null);
	}

	private void dismissProgress()
	{
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}

	private void log(String msg)
	{
		if (debugLog)
			Log.d(debugTag, msg);
	}
}
