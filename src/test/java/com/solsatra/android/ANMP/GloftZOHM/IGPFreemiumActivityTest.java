/*
 * Tests the IGP web screen that Game.launchIGP opens. The tests cover the page it loads in the
 * game's language, the links it routes either to activities or back into the view, its error
 * dialog, its close and info buttons, and the reward fetch that hands items to the engine.
 * AdsServer is started and reset before each game starts, and each test, or each phase of one,
 * opens a fresh screen through open() because most links finish the screen.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.host.AdsServer;
import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IGPFreemiumActivityTest
{
	/**
	 * The first page the screen must load: from=ZOHM and lang=FR, the language whose texts the
	 * tests expect.
	 */
	private static final String IGP = "http://ads.example/igp/?from=ZOHM&lang=FR";
	private Game game;

	@Before
	public void start()
	{
		AdsServer.start();
		AdsServer.reset();
		game = GameHost.startGame();
	}

	/**
	 * Opens the screen with launchIGP(1) and returns the IGPFreemiumActivity that it started.
	 */
	private static IGPFreemiumActivity open()
	{
		Game.launchIGP(1);
		return GameHost.startedActivity(IGPFreemiumActivity.class);
	}

	private static WebViewClient client(IGPFreemiumActivity igp)
	{
		return shadowOf(igp.webView).getWebViewClient();
	}

	// Follows a link of the page: the activity it starts (action and data), else what the view loads
	private static String route(IGPFreemiumActivity igp, String url)
	{
		client(igp).shouldOverrideUrlLoading(igp.webView, url);
		Intent started = shadowOf(igp).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so each call sees only what its
		// own link started. A link that neither starts nor loads anything returns the previously
		// loaded URL.
		return started == null ? "load " + shadowOf(igp.webView).getLastLoadedUrl() : started.getDataString();
	}

	private static void await(BooleanSupplier done) throws InterruptedException
	{
		// Polls at most 250 times with 20 ms sleeps, about five seconds, running queued work each
		// time, then fails if the condition still does not hold.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			GameHost.idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void launchIgpShowsThePageInItsLanguageAndRoutesItsLinks()
	{
		IGPFreemiumActivity igp = open();
		WebView web = igp.webView;
		assertTrue(IGPFreemiumActivity.isShowing);
		assertEquals(IGP, shadowOf(web).getLastLoadedUrl());
		client(igp).onPageStarted(web, IGP, null);
		// The loading dialog's message is in French, matching lang=FR.
		assertEquals("Chargement…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		client(igp).onPageFinished(web, IGP);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A finished page is asked for the installed games through the JSInterface bridge.
		assertEquals("javascript:window.JSInterface.getInstalledGames(REWARDS_GAMES_INSTALLED)", shadowOf(web).getLastLoadedUrl());
		RewardsJSInterface page = (RewardsJSInterface) shadowOf(web).getJavascriptInterface("JSInterface");
		page.getRewardsAvailable("3");
		page.getRewardsUser("12");
		page.getInstalledGames("ABCD,EFGH");
		// Values the page passes to the JavaScript interface become readable through Game's static
		// getters.
		assertEquals("3 12 ABCD,EFGH", Game.getRewardsAvailable() + " " + Game.getRewardsUser() + " " + Game.getInstalledGames());

		// A link: prefix is stripped and the rest is opened. Market and amzn links open as they
		// are, a plain http link loads in the view, and vnd.youtube: opens as given.
		assertEquals("http://other.example/a", route(igp, "link:http://other.example/a"));
		assertEquals("market://details?id=a.b", route(igp, "market://details?id=a.b"));
		assertEquals("amzn://apps/android?p=a.b", route(igp, "amzn://apps/android?p=a.b"));
		assertEquals("load http://other.example/b", route(igp, "http://other.example/b"));
		assertEquals("vnd.youtube:xyz", route(igp, "vnd.youtube:xyz"));
		// Without an app for vnd.youtube: links the video's web page opens
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "a.browser";
		browser.activityInfo.name = "a.browser.Main";
		String page2 = "https://www.youtube.com/watch?v=xyz";
		shadowOf(igp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page2)), browser);
		assertEquals(page2, route(igp, "vnd.youtube://xyz"));
		assertFalse(igp.isFinishing());
		route(igp, "exit:");
		assertTrue(igp.isFinishing());
		assertFalse(IGPFreemiumActivity.isShowing);
	}

	@Test
	public void playAndRedirectLinks() throws InterruptedException
	{
		// A free install link is loaded and kept for a play: link to a game that is not installed
		IGPFreemiumActivity igp = open();
		String link = "http://ads.example/redir/?from=ZOHM&t=bundle&ctg=PLAY&to=ABCD";
		assertEquals("load " + link, route(igp, link));
		// play: with a package that is not installed opens the kept link with t=game,
		// ctg=FRINSTALL and old_ctg=PLAY, keeps to=ABCD and closes the screen.
		assertEquals("http://ads.example/redir/?from=ZOHM&t=game&ctg=FRINSTALL&old_ctg=PLAY&to=ABCD", route(igp, "play:a.b.c?x=1"));
		assertTrue(igp.isFinishing());
		// An installed game is launched
		igp = open();
		// The game's own package is installed, so play: with it starts Game.
		client(igp).shouldOverrideUrlLoading(igp.webView, "play:" + game.getPackageName());
		assertEquals(Game.class.getName(), shadowOf(igp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(igp.isFinishing());
		// A redirect link opens where the server sends it; a store link also closes the screen
		igp = open();
		AdsServer.redirect("ZOHM", "market://details?id=a.b");
		// igp is reassigned, so the lambda below needs this unchanging copy.
		IGPFreemiumActivity resolving = igp;
		client(igp).shouldOverrideUrlLoading(igp.webView, "http://ads.example/redir/?from=ZOHM&to=ABCD");
		// The redirect is not followed at once; the screen first asks AdsServer, so the test waits
		// for the screen to finish.
		await(() -> resolving.isFinishing());
		assertEquals("market://details?id=a.b", shadowOf(igp).getNextStartedActivity().getDataString());
		assertTrue(AdsServer.requests().contains("/redir/?from=ZOHM&to=ABCD"));
	}

	@Test
	public void pageErrorShowsTheDialogAndOkCloses()
	{
		IGPFreemiumActivity igp = open();
		// Error -2 with a host lookup message hides the view and shows a French dialog with an OK
		// button.
		client(igp).onReceivedError(igp.webView, -2, "host lookup", IGP);
		assertEquals(View.INVISIBLE, igp.webView.getVisibility());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Impossible de charger la page. Vérifiez votre connexion et réessayez.", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		assertTrue(igp.isFinishing());
		assertFalse(IGPFreemiumActivity.isShowing);
	}

	@Test
	public void buttonsShowRewardsInfoAndClose()
	{
		IGPFreemiumActivity igp = open();
		ViewGroup layout = (ViewGroup) GameHost.contentOf(igp).getChildAt(0);
		// Child 1 of the screen's layout is the close button and child 2 is the info button.
		View close = layout.getChildAt(1);
		View info = layout.getChildAt(2);
		touch(info, MotionEvent.ACTION_DOWN, 1);
		touch(info, MotionEvent.ACTION_UP, 1);
		assertEquals("javascript:showRewardsInfo()", shadowOf(igp.webView).getLastLoadedUrl());
		// Released off the button it stays open
		touch(close, MotionEvent.ACTION_DOWN, 1);
		// Released at (-1, -1), outside the button, the press does not close the screen; the full
		// press at (1, 1) that follows does.
		touch(close, MotionEvent.ACTION_UP, -1);
		assertFalse(igp.isFinishing());
		touch(close, MotionEvent.ACTION_DOWN, 1);
		touch(close, MotionEvent.ACTION_UP, 1);
		assertTrue(igp.isFinishing());
		assertFalse(IGPFreemiumActivity.isShowing);
	}

	/**
	 * Dispatches one touch at (at, at) with equal down and event times, so a negative value lies
	 * left of and above the button.
	 */
	private static void touch(View button, int action, float at)
	{
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at, at, 0));
	}

	@Test
	public void retrieveItemsGivesEachWaitingItemToTheEngineOnce() throws InterruptedException
	{
		// The game's own query on resume has gone out. Any query, this one or one still on its way
		// from an earlier test's game, hands the items below to the same engine.
		await(() -> rewardsQueries() >= 1);
		String user = Game.getIdentifier();
		AdsServer.item(user, 100, "ZOHM");
		AdsServer.item(user, 250, "ABCD");
		AdsServer.message("Rewards", "Your rewards have arrived");
		// The fetch tells its listener when it is done.
		CountDownLatch first = new CountDownLatch(1);
		IGPFreemiumActivity.retrieveItems(1, "ZOHM", completing(first));
		assertTrue(first.await(5, TimeUnit.SECONDS));
		// Each waiting item reaches nativeAddCash in the order it was queued, and the rewards
		// message dialog appears once.
		await(() -> EngineRecord.calls("nativeAddCash").size() == 2 && messagesShown() == 1);
		assertEquals("[nativeAddCash(100, ZOHM), nativeAddCash(250, ABCD)]", EngineRecord.calls("nativeAddCash").toString());
		// The query carries the device's identifier, so it goes over HTTPS only.
		String query = AdsServer.requests().stream().filter(r -> r.contains("&lang=FR&")).findFirst().get();
		assertTrue(query.startsWith("https://ads.example/redir/rewards.php?"));
		assertTrue(query.endsWith("&lang=FR&user=" + user));
		CountDownLatch second = new CountDownLatch(1);
		// The second fetch gets nothing new: two cash grants and one message remain.
		IGPFreemiumActivity.retrieveItems(1, "ZOHM", completing(second));
		assertTrue(second.await(5, TimeUnit.SECONDS));
		GameHost.idle();
		assertEquals(2, EngineRecord.calls("nativeAddCash").size());
		assertEquals(1, messagesShown());
	}

	// The game's reward listener, which also counts the latch down when the fetch is done
	private RewardListener completing(CountDownLatch done)
	{
		RewardListener rewards = new GameRewardListener(game);
		return new RewardListener()
		{
			public void onItemGranted(int amount, String gameCode)
			{
				rewards.onItemGranted(amount, gameCode);
			}

			public void onMessage(String message)
			{
				rewards.onMessage(message);
			}

			// Completion only counts the latch down; the game's listener is not told of it.
			public void onComplete()
			{
				done.countDown();
			}
		};
	}

	private static long rewardsQueries()
	{
		return AdsServer.requests().stream().filter(r -> r.contains("action=retrieveitems")).count();
	}

	private static long messagesShown()
	{
		// Counts the shown dialogs whose message is the one queued on AdsServer, however many
		// fetches ran.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> "Your rewards have arrived".equals(shadowOf((AlertDialog) d).getMessage())).count();
	}
}
