/*
 * Tests the GLive login screen, the welcome screen and cinematics as Game launches them. Each test
 * starts the ads server and the game fresh. GLive keeps the credentials typed into its form for
 * Game to read until logoutGLLive clears them, and it reports its closing through
 * hasClosedActivity. An interrupted GLive is started again when the game's view regains focus. The
 * welcome page is fetched in the background into the SD folder, and only then does
 * launchWelcomeScr show it. The texts helper flattens the popups on screen into one string.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftZOHM.GLiveHTML.GLLiveActivity;
import com.solsatra.host.AdsServer;
import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GLiveWelcomeCinematicTest
{
	private Game game;

	@Before
	public void start()
	{
		// The ads server is started and reset before the game starts, so the game's requests reach
		// it from the start.
		AdsServer.start();
		AdsServer.reset();
		game = GameHost.startGame();
	}

	/**
	 * Collects the text of every TextView under the view, depth first, each followed by "|". Views
	 * that are not TextViews add only their children's text.
	 */
	private static String texts(View view)
	{
		String all = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	private static void signIn(GLLiveActivity live, String user, String password)
	{
		// In the form, child 1 is the user field, child 2 the password field and child 3 the
		// button that submits them.
		ViewGroup form = (ViewGroup) GameHost.contentOf(live).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(user);
		((EditText) form.getChildAt(2)).setText(password);
		form.getChildAt(3).performClick();
	}

	@Test
	public void gLiveKeepsTheLoginTypedInAndShowsItsPopups()
	{
		Game.launchGLLive(1, false);
		GLLiveActivity live = GameHost.startedActivity(GLLiveActivity.class);
		assertEquals(0, Game.hasClosedActivity());
		// An empty password only shows a toast and keeps the activity open.
		signIn(live, "ana", "");
		assertEquals("Enter your user name and password", ShadowToast.getTextOfLatestToast());
		assertFalse(live.isFinishing());
		signIn(live, "ana", "pw");
		assertTrue(live.isFinishing());
		assertEquals(1, Game.hasClosedActivity());
		assertEquals("ana pw", Game.getGLLiveUsername() + " " + Game.getGLLivePassword());

		Game.PopupTrophyGL(4); // not a trophy of the game's: no popup
		Game.PopupTrophyGL(-1);
		// Of the three trophy calls, only 2 produces a popup, shown as "Trophy: Survivor".
		Game.PopupTrophyGL(2);
		Game.displayWelcomeBackUser();
		GameHost.idle();
		assertEquals("Trophy: Survivor|Welcome back, ana|", texts(GameHost.contentOf(game)));
		// After three seconds on the main looper both popups are gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("", texts(GameHost.contentOf(game)));

		Game.logoutGLLive();
		assertEquals("", Game.getGLLiveUsername() + Game.getGLLivePassword());
	}

	@Test
	public void anInterruptedGLiveComesBackOnFocusUntilClosedAndQuickLoginLogsOutFirst()
	{
		Game.launchGLLive(0, false);
		ActivityController<GLLiveActivity> live = Robolectric.buildActivity(GLLiveActivity.class,
				shadowOf(game).getNextStartedActivity()).setup();
		// Pausing and stopping the activity without finishing it counts as an interruption, so the
		// next window focus on glView starts GLLive again.
		live.pause().stop();
		Game.glView.onWindowFocusChanged(true);
		Intent again = shadowOf(game).getNextStartedActivity();
		assertEquals(GLLiveActivity.class.getName(), again.getComponent().getClassName());
		// A back press closes GLive for good: hasClosedActivity turns to 1 and relaunchOnFocus is
		// cleared.
		live.restart().start().resume().get().onBackPressed();
		assertEquals(1, Game.hasClosedActivity());
		assertFalse(GLiveMain.relaunchOnFocus);

		signIn(Robolectric.buildActivity(GLLiveActivity.class, again).setup().get(), "ana", "pw");
		// Launching with true after a sign-in logs out first, so the username is empty, and a new
		// GLive opens and stays open.
		Game.launchGLLive(0, true);
		assertFalse(GameHost.startedActivity(GLLiveActivity.class).isFinishing());
		assertEquals("", Game.getGLLiveUsername());
	}

	@Test
	public void welcomeScreenShowsTheFetchedPageAndItsGotoLinkReachesTheEngine() throws Exception
	{
		String body = "<a href='goto:SHOP'>Bienvenue</a>";
		AdsServer.page("/welcome/", body);
		// The download runs off the main thread, so the loop waits up to 250 times 20 ms for the
		// file to reach the body's length. The request shows that 1 asks for the FR page.
		Game.downloadWelcomeScr(1);
		File page = new File(Game.getSDFolder(), "welcome_FR.html");
		for (int i = 0; i < 250 && page.length() < body.length(); i++)
			Thread.sleep(20);
		assertTrue(AdsServer.requests().contains("/welcome/?id=0&lang=FR"));
		assertEquals(body, new String(Files.readAllBytes(page.toPath()), "UTF-8"));

		Game.launchWelcomeScr();
		SplashScreenActivity welcome = GameHost.startedActivity(SplashScreenActivity.class);
		WebView view = (WebView) GameHost.contentOf(welcome).getChildAt(0);
		assertEquals("file://" + page.getAbsolutePath(), shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "goto:SHOP");
		// The goto link reaches the engine as "Goto:SHOP", and following it closes the welcome
		// screen.
		assertEquals("[nativeShortcutToScreens(Goto:SHOP)]", EngineRecord.calls("nativeShortcutToScreens").toString());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void welcomeScreenClosesAtOnceWithoutAFetchedPage() throws Exception
	{
		Game.downloadWelcomeScr(2);
		// The wait is for the DE request to arrive. No page is served for it, so the welcome
		// screen finishes as soon as it opens.
		for (int i = 0; i < 250 && !AdsServer.requests().contains("/welcome/?id=0&lang=DE"); i++)
			Thread.sleep(20);
		Game.launchWelcomeScr();
		assertTrue(GameHost.startedActivity(SplashScreenActivity.class).isFinishing());
	}

	@Test
	public void cinematicPlaysItsVideoAndClosesAtTheEndOrOnTouch()
	{
		Game.playCinematicAndroid("intro");
		MyVideoView intro = GameHost.startedActivity(MyVideoView.class);
		VideoView video = (VideoView) ((ViewGroup) GameHost.contentOf(intro).getChildAt(0)).getChildAt(0);
		// The URI carries the resource id 0x7f040004 in decimal, and the next check confirms that
		// this id is named intro.
		assertEquals("android.resource://com.solsatra.android.ANMP.GloftZOHM/2130968580", shadowOf(video).getVideoURIString());
		assertEquals("intro", intro.getResources().getResourceEntryName(0x7f040004));
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		assertFalse(intro.isFinishing());
		// Completing the video finishes the activity.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertTrue(intro.isFinishing());

		Game.playCinematicAndroid("ending");
		MyVideoView ending = GameHost.startedActivity(MyVideoView.class);
		video = (VideoView) ((ViewGroup) GameHost.contentOf(ending).getChildAt(0)).getChildAt(0);
		assertEquals("cinematic", ending.getResources().getResourceEntryName(0x7f040006));
		long now = SystemClock.uptimeMillis();
		// A single touch down on the video finishes the activity before the video ends.
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(ending.isFinishing());
	}
}
