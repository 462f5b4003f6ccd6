/*
 * Checks Game's static services on a started game: the trophy file in the SD folder, the master
 * volume against the music stream, connectivity, wifi and the wake lock, going home and exiting,
 * popups and the overlay layouts. Each test reads the effect back through Robolectric shadows of
 * the Android managers or through Game's static fields.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;

import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;

/** The trophy file, volume, network, screen, app control, popups and overlay layouts. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest
{
	@Test
	public void trophiesAreMarkedInTheTrophyFile() throws Exception
	{
		GameHost.startGame();
		File file = new File(Game.getSDFolder(), "androidTrophy.dat");
		// An id equal to the number of trophies writes no file at all.
		Game.notifyTrophy(GLiveMain.trophyIds.length);
		assertFalse(file.exists());
		Game.notifyTrophy(1);
		Game.notifyTrophy(2);
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < GLiveMain.trophyIds.length; i++)
			expected.add(i == 1 || i == 2 ? "1" : "127");
		assertEquals(expected, Files.readAllLines(file.toPath()));
	}

	@Test
	public void masterVolumeIsAPercentageOfTheMusicStream()
	{
		Game game = GameHost.startGame();
		shadowOf((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setStreamMaxVolume(15);
		// 50 percent of a maximum of 15 is 7.5, which is set as 7. Read back, 7 of 15 is 46.67,
		// which is returned as 46.
		Game.SetMasterVolumeK(50);
		assertEquals(7, ((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(3));
		assertEquals(46.0F, Game.GetMasterVolumeK(), 0);
	}

	@Test
	public void networkWifiAndTheWakeLock()
	{
		Game game = GameHost.startGame();
		ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertEquals(1, Game.isWifiEnabled());
		// With no active network info and no mobile network info, isWifiEnabled gives 0 instead of
		// 1.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertEquals(0, Game.isWifiEnabled());
		WifiManager wifi = (WifiManager) game.getSystemService(Context.WIFI_SERVICE);
		Game.enableWifi(0);
		assertFalse(wifi.isWifiEnabled());
		Game.enableWifi(1);
		assertTrue(wifi.isWifiEnabled());
		// keepScreenOn returns true only when the state changes, so the second true and the second
		// false each give false. The wake lock is held between them.
		assertTrue(Game.keepScreenOn(true));
		assertFalse(Game.keepScreenOn(true));
		assertTrue(Game.wakeLock.isHeld());
		assertTrue(Game.keepScreenOn(false));
		assertFalse(Game.keepScreenOn(false));
		assertFalse(Game.wakeLock.isHeld());
	}

	@Test
	public void pauseBackgroundAndExit()
	{
		Game game = GameHost.startGame();
		Game.Pause();
		assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		Game.manufacturer = "sharp";
		// The home screen is started for the sharp manufacturer but not for samsung.
		Game.sendAppToBackground();
		assertTrue(shadowOf(game).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		Game.manufacturer = "samsung";
		Game.sendAppToBackground();
		assertNull(shadowOf(game).getNextStartedActivity());
		// Exit clears the instance and telephonyManager, and ShadowProcess records that the
		// process was killed.
		Game.Exit();
		assertNull(Game.instance);
		assertNull(Game.telephonyManager);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void onePopupAtATime() throws Exception
	{
		GameHost.startGame();
		Game.GLPopup("first");
		Game.GLPopup("second");
		// The dialog appears only after queued work runs, so the loop sleeps and idles up to 100
		// times, about a second, until one exists.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
		{
			Thread.sleep(10);
			GameHost.idle();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("first", shadowOf(dialog).getMessage());
		// The second popup is not shown while the first is up, and dismissing the first clears
		// popupShowing.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		dialog.dismiss();
		GameHost.idle();
		assertFalse(Game.popupShowing);
	}

	@Test
	public void screensAreHiddenAndShown()
	{
		GameHost.startGame();
		Game.HideScreen(1);
		Game.HideScreen(2);
		Game.HideScreen(3);
		GameHost.idle();
		assertEquals(View.INVISIBLE, Game.bottomBarLayout.getVisibility());
		assertEquals(View.INVISIBLE, Game.topBarLayout.getVisibility());
		assertEquals(View.INVISIBLE, Game.screenLayout.getVisibility());
		// Only the third screen is shown again, which checks that 3 maps to screenLayout.
		Game.ShowScreen(3);
		GameHost.idle();
		assertEquals(View.VISIBLE, Game.screenLayout.getVisibility());
	}
}
