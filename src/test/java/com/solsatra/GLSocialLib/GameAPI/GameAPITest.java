/*
 * Robolectric tests of GameAPIAndroidGLSocialLib's static entry points, run against a Game started
 * by GameHost. EngineRecord captures every native callback the bridge makes, so each test asserts
 * the exact sequence of completions and failure texts. GameHost.idle runs queued work, so
 * asynchronous steps finish before the assertions. start optionally adds an account with a token
 * and signs in, then clears EngineRecord so that each test sees only its own calls. Activities the
 * bridge launches are taken from the shadow activity by request code and answered through
 * receiveResult.
 */
package com.solsatra.GLSocialLib.GameAPI;

import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.ConnectToService;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.DisconnectFromService;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.GetAccessToken;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.GetFriends;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.GetPlayerAvatar;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.GetPlayerID;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.GetPlayerName;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.GetUserData;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.helper;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.HidePlusOneButton;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.IncrementAchievement;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.InitGameAPI;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.instance;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.IsLoggedIn;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.layout;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.leaderboardManager;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.PostToWall;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.REQUEST_ACHIEVEMENTS;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.REQUEST_GENERIC;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.REQUEST_LEADERBOARDS;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.REQUEST_PLUS_ONE;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.REQUEST_RESOLVE_ERROR;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.REQUEST_SIGN_IN;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.ResetAchievements;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.sendGameRequestToFriends;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.ShowAchievements;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.ShowAllLeadearboards;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.ShowLeadearboardWithId;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.ShowPlusOneButton;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.SubmitScore;
import static com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib.UnlockAchievement;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.RelativeLayout;

import com.google.android.gms.internal.k;
import com.google.android.gms.plus.a.a.e;
import com.google.android.gms.plus.a.b.a;
import com.google.android.gms.plus.a_2;
import com.solsatra.android.ANMP.GloftZOHM.Game;
import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** The Google games and plus bridge, as the engine calls it and the services answer. */
@RunWith(RobolectricTestRunner.class)
public class GameAPITest
{
	private Game game;

	/**
	 * The token is stored under oauth2: plus helper.getScopes(); achievementsReportEachOutcome
	 * expects GetAccessToken to return tok-1 from it.
	 */
	private Game start(boolean account)
	{
		game = GameHost.startGame();
		if (account)
		{
			Account ann = new Account("ann@example.com", "com.google");
			shadowOf(AccountManager.get(game)).addAccount(ann);
			AccountManager.get(game).setAuthToken(ann, "oauth2:" + helper.getScopes(), "tok-1");
			InitGameAPI();
			// Idling lets sign-in finish, and the clear that follows drops its completion, so
			// tests count from zero.
			GameHost.idle();
			EngineRecord.clear();
		}
		return game;
	}

	/**
	 * Returns the argument of the most recent nativeGameAPIDidNotComplete, or null when there was
	 * none; the reset test polls on that null.
	 */
	private static String lastFailure()
	{
		List<EngineRecord.Call> failed = EngineRecord.calls("nativeGameAPIDidNotComplete");
		return failed.isEmpty() ? null : (String) failed.get(failed.size() - 1).args[0];
	}

	/**
	 * Takes the next launched activity in order and fails unless its request code matches, so
	 * consecutive calls also check the launch order.
	 */
	private IntentForResult started(int requestCode)
	{
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	@Test
	public void signInReconnectAndSignOut()
	{
		start(false);
		Account ann = new Account("ann@example.com", "com.google");
		shadowOf(AccountManager.get(game)).addAccount(ann);
		InitGameAPI();
		// The progress dialog is up during sign-in and gone once the queued work has run.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		GameHost.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[nativeGameAPIComplete]", EngineRecord.names().toString());
		assertTrue(IsLoggedIn());
		InitGameAPI();
		GameHost.idle();
		// Calling InitGameAPI again while signed in adds no call, so the count stays at 1.
		assertEquals(1, EngineRecord.calls().size());

		// A dropped connection comes back on the next resume; after signing out it does not.
		helper.getGamesClient().disconnect();
		// Resume brings the dropped connection back; after DisconnectFromService the same pause
		// and resume leave the player signed out with a null token, until connectGameClient signs
		// in.
		GameHost.controller().pause().resume();
		GameHost.idle();
		assertTrue(IsLoggedIn());
		DisconnectFromService();
		GameHost.idle();
		GameHost.controller().pause().resume();
		GameHost.idle();
		assertFalse(IsLoggedIn());
		assertNull(GetAccessToken());
		instance.connectGameClient();
		GameHost.idle();
		assertTrue(IsLoggedIn());
		// Four in all: the count stayed at 1 through the repeated InitGameAPI, so the other three
		// come from the steps after it.
		assertEquals(4, EngineRecord.calls("nativeGameAPIComplete").size());
	}

	@Test
	public void withoutAnAccountSignInStartsTheAccountChooser()
	{
		start(false);
		ConnectToService();
		GameHost.idle();
		IntentForResult chooser = started(REQUEST_RESOLVE_ERROR);
		// The chooser is limited to accounts of type com.google.
		assertArrayEquals(new String[] { "com.google" }, chooser.intent.getStringArrayExtra("allowableAccountTypes"));
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		// Cancelling the chooser reports a failure whose text must match the bridge's string
		// character for character, and the progress dialog is closed too.
		assertEquals("[nativeGameAPIDidNotComplete(Sing In Failed!)]", EngineRecord.calls().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ConnectToService();
		GameHost.idle();
		chooser = started(REQUEST_RESOLVE_ERROR);
		// The account is added before the OK result, so the sign-in that follows finds it.
		shadowOf(AccountManager.get(game)).addAccount(new Account("ann@example.com", "com.google"));
		shadowOf(game).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		GameHost.idle();
		assertTrue(IsLoggedIn());
		assertEquals(1, EngineRecord.calls("nativeGameAPIComplete").size());
	}

	@Test
	public void achievementsReportEachOutcome() throws Exception
	{
		start(true);
		assertEquals("tok-1", GetAccessToken());
		UnlockAchievement("first");
		GameHost.idle();
		// The second unlock of the same achievement is the one reported as not complete; the
		// increment still completes, giving complete, failure, complete.
		UnlockAchievement("first");
		IncrementAchievement("steps", 2);
		GameHost.idle();
		assertEquals("[nativeGameAPIComplete, nativeGameAPIDidNotComplete, nativeGameAPIComplete]", EngineRecord.names().toString());
		assertEquals("onAchievementUpdated: Achievement was already unlocked.", lastFailure());

		EngineRecord.clear();
		ShowAchievements();
		// The achievements screen reports completion when it returns, here with RESULT_OK.
		shadowOf(game).receiveResult(started(REQUEST_ACHIEVEMENTS).intent, Activity.RESULT_OK, null);
		assertEquals("[nativeGameAPIComplete]", EngineRecord.names().toString());

		// The reset request goes off the UI thread; a refused connection is reported as not complete.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Pointing the HTTPS proxy at a port that was just closed makes the connection fail fast
		// without network access; finally clears the properties so other tests are not affected.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		try
		{
			ResetAchievements();
			// Polls up to 100 times with 50 ms sleeps, about five seconds, and runs the UI queue
			// each time so that a report queued by the background request is delivered.
			for (int i = 0; i < 100 && lastFailure() == null; i++)
			{
				Thread.sleep(50);
				GameHost.idle();
			}
		}
		finally
		{
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		// Only the prefix is checked; the text after failed is not pinned.
		assertTrue(lastFailure().startsWith("RestManager: https://www.googleapis.com/games/v1management/achievements/reset failed"));
	}

	@Test
	public void callbackStatusBranches()
	{
		start(false);
		AchievementManager achievements = AchievementManager.getInstance();
		// Each of these three calls must yield exactly one not-complete report, in this order,
		// with the texts below.
		achievements.a(42);
		achievements.a(3, new com.google.android.gms.games.a.b());
		leaderboardManager.onScoreSubmitted(7);
		assertEquals("[nativeGameAPIDidNotComplete(onAchievementsUpdated: other error.42), "
				+ "nativeGameAPIDidNotComplete(onAchievementsLoaded: The device was unable to retrieve the latest data from the network, but has some data cached locally.), "
				+ "nativeGameAPIDidNotComplete(onScoreSubmitted: failed with status 7)]", EngineRecord.calls().toString());
		// Not signed in: the service answers "reconnect", and the player's ID is refused.
		UnlockAchievement("first");
		GameHost.idle();
		GetPlayerID();
		assertEquals("Not logged in!", lastFailure());
		// Index 3 is the report from UnlockAchievement, after the three above, and GetPlayerID's
		// Not logged in! is the last.
		assertTrue(EngineRecord.calls().get(3).toString().contains("GamesClient needs to reconnect"));
	}

	@Test
	public void leaderboardsReport()
	{
		start(true);
		// SubmitScore completes once after idle. Both leaderboard screens use the same request
		// code, and only the single-board screen carries leaderboardId.
		SubmitScore("board", 1200);
		GameHost.idle();
		ShowAllLeadearboards();
		started(REQUEST_LEADERBOARDS);
		ShowLeadearboardWithId("board");
		IntentForResult one = started(REQUEST_LEADERBOARDS);
		assertEquals("board", one.intent.getStringExtra("leaderboardId"));
		// Even a cancelled leaderboard screen reports completion, so with the score that makes
		// two.
		shadowOf(game).receiveResult(one.intent, Activity.RESULT_CANCELED, null);
		assertEquals("[nativeGameAPIComplete, nativeGameAPIComplete]", EngineRecord.names().toString());
	}

	@Test
	public void playerAndFriendsReachTheEngine() throws Exception
	{
		// setPeople supplies the data the service returns in this test; the signed-in account
		// comes first and the second entry has no image.
		a_2.setPeople(new a("ann@example.com", "Ann", "female", "http://img.example/ann.png"), new a("bob", "Bob", "male", null));
		start(true);
		GetPlayerID();
		GetPlayerName();
		GetPlayerAvatar();
		GameHost.idle();
		GetUserData("bob");
		GameHost.idle();
		GetUserData("nobody");
		GetFriends();
		GameHost.idle();
		// The first five data callbacks, in order: player ID, name, avatar, GetUserData for a
		// known id, then an empty string for an unknown id; GetFriends gives the sixth.
		String[] data = new String[5];
		for (int i = 0; i < 5; i++)
			data[i] = (String) EngineRecord.calls("nativeGameAPICompleteWithData").get(i).args[0];
		assertEquals("ann@example.com", data[0]);
		assertEquals("ann@example.com", data[1]);
		assertEquals("http://img.example/ann.png", data[2]);
		// GetUserData's JSON has id, name and gender but no picture, unlike the friends list
		// below.
		assertEquals("[{\"id\":\"bob\",\"name\":\"Bob\",\"gender\":\"male\"}]", data[3]);
		assertEquals("", data[4]);
		JSONArray friends = new JSONArray((String) EngineRecord.calls("nativeGameAPICompleteWithData").get(5).args[0]);
		// Both entries come back, and the first keeps its image under picture.
		assertEquals(2, friends.length());
		assertEquals("http://img.example/ann.png", friends.getJSONObject(0).getString("picture"));
		// A player without an image gets an empty avatar URL.
		a_2.setPeople(new a("ann@example.com", "Ann", "female", null));
		GetPlayerAvatar();
		GameHost.idle();
		assertEquals("", EngineRecord.calls("nativeGameAPICompleteWithData").get(6).args[0]);
	}

	@Test
	public void sharingNeedsGooglePlus()
	{
		start(true);
		PostToWall("Hi", "http://x.example/p", "Play", "deep-1");
		GameHost.idle();
		// Without the Google+ package installed, PostToWall shows a dialog and reports not
		// complete.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Google+ application not found!", lastFailure());

		PackageInfo plus = new PackageInfo();
		plus.packageName = "com.google.android.apps.plus";
		// Installing a package with this name is enough for the share to go ahead.
		shadowOf(game.getPackageManager()).installPackage(plus);
		PostToWall("Hi", "http://x.example/p", "Play", "deep-1");
		GameHost.idle();
		// The share is started for result with REQUEST_PLUS_ONE and carries the text and the
		// deep-link id.
		Intent post = started(REQUEST_PLUS_ONE).intent;
		assertEquals(Intent.ACTION_SEND, post.getAction());
		assertEquals("Hi", post.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
		assertEquals("deep-1", post.getStringExtra("deepLinkId"));
		sendGameRequestToFriends("u1,u2", "Join", "Uma,Vic");
		GameHost.idle();
		// Both arguments are comma-separated lists, and the recipients extra is a serialized list
		// whose second entry is checked, so the lists pair up by position.
		List<?> to = (List<?>) started(REQUEST_GENERIC).intent.getSerializableExtra("recipients");
		assertEquals("Vic", ((a) to.get(1)).w());
	}

	@Test
	public void plusOneButtonAndDialog()
	{
		start(true);
		// Closed with Back, the next dialog gets its button too.
		Game.ShowPlusOne("Like it?");
		GameHost.idle();
		ShadowDialog.getLatestDialog().onBackPressed();
		GameHost.idle();
		Game.ShowPlusOne("Like it?");
		GameHost.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// While the dialog is up, the +1 button sits in Game.plusOneLayout; pressing the positive
		// button closes the dialog and detaches the button.
		assertSame(Game.plusOneLayout, helper.plusOneButton.getParent());
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		assertFalse(dialog.isShowing());
		assertNull(helper.plusOneButton.getParent());

		// The two numbers become the button's left and top margins in the bridge's layout; the
		// trailing zeros are not checked here.
		ShowPlusOneButton("http://x.example/deep", 10, 20, 0, 0);
		GameHost.idle();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) helper.plusOneButton.getLayoutParams();
		assertSame(layout, helper.plusOneButton.getParent());
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		helper.plusOneButton.performClick();
		IntentForResult plusOne = started(REQUEST_PLUS_ONE);
		assertEquals("http://x.example/deep", plusOne.intent.getDataString());
		// A cancelled +1 reports nothing; only the OK result reaches the engine, as
		// nativeGameAPIDidPlusOneButton.
		shadowOf(game).receiveResult(plusOne.intent, Activity.RESULT_CANCELED, null);
		shadowOf(game).receiveResult(plusOne.intent, Activity.RESULT_OK, null);
		assertEquals("[nativeGameAPIDidPlusOneButton]", EngineRecord.names().toString());
		HidePlusOneButton();
		GameHost.idle();
		// Hiding keeps the button attached and sets its top margin to -100 instead of removing it.
		assertEquals(-100, ((RelativeLayout.LayoutParams) helper.plusOneButton.getLayoutParams()).topMargin);
	}

	@Test
	public void signInResultsAreRouted()
	{
		start(false);
		game.onActivityResult(REQUEST_SIGN_IN, Activity.RESULT_OK, null);
		game.onActivityResult(REQUEST_SIGN_IN, Activity.RESULT_CANCELED, null);
		game.onActivityResult(REQUEST_GENERIC, Activity.RESULT_OK, null);
		// Sign-in with OK completes with no data, a cancel reports User Canceled!, and
		// REQUEST_GENERIC with OK reports nothing.
		assertEquals("[nativeGameAPIComplete(), nativeGameAPIDidNotComplete(User Canceled!)]", EngineRecord.calls().toString());
	}

	@Test
	public void momentBufferGivesANewEntityPerCall()
	{
		e moments = new e(new k());
		// assertNotSame compares identity, so two calls with the same argument must return
		// distinct objects.
		assertNotSame(moments.b(1), moments.b(1));
	}
}
