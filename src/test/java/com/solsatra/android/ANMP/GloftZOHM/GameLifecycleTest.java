/*
 * Drives a started Game through focus changes, activity pause, stop and resume, screen and
 * connectivity broadcasts and phone call states. Each phase checks the engine calls that
 * EngineRecord has recorded. Each test starts its own game with GameHost.startGame() and clears
 * the record between phases, so every expected list holds only the calls made since the last
 * clear.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pause, resume and focus; the screen, connectivity and call states. */
@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest
{
	@Test
	public void focusLossPausesTheEngineOnceAndGainResumesIt()
	{
		Game game = GameHost.startGame();
		Game.glView.onWindowFocusChanged(false);
		Game.glView.onWindowFocusChanged(false);
		// The second loss adds only nativeVoxSuspend, so the engine pauses once however often
		// focus is lost. Regaining focus then records resume, nativeVoxResume and a second resume.
		assertEquals(Arrays.asList("pause", "nativeVoxSuspend", "nativeVoxSuspend"), EngineRecord.names());
		assertTrue(game.gamePaused);
		EngineRecord.clear();
		Game.glView.onWindowFocusChanged(true);
		assertEquals(Arrays.asList("resume", "nativeVoxResume", "resume"), EngineRecord.names());
		assertFalse(game.gamePaused);
	}

	@Test
	public void aClosedWelcomeScreenComesBackWithFocusAfterAResume()
	{
		GameHost.startGame();
		// With the welcome screen launched and closed and a resume seen, regaining focus starts
		// SplashScreenActivity again and clears both wsClosed and hasResumed.
		Game.welcomeScreenLaunched = true;
		Game.wsClosed = true;
		Game.hasResumed = true;
		Game game = Game.instance;
		Game.glView.onWindowFocusChanged(true);
		assertEquals(SplashScreenActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Game.wsClosed);
		assertFalse(Game.hasResumed);
	}

	@Test
	public void pauseStopAndResumeReachTheEngine()
	{
		Game game = GameHost.startGame();
		GameHost.controller().pause();
		assertEquals(Arrays.asList("nativeVoxSuspend", "pause"), EngineRecord.names());
		GameHost.controller().stop();
		assertTrue(Game.GetWSClose());
		// Stopping sets the WS close flag and sends setFlag with 1 as its first argument;
		// restarting and resuming clears the flag again.
		assertEquals(1, EngineRecord.calls("setFlag").get(0).args[0]);
		EngineRecord.clear();
		GameHost.controller().restart().resume();
		assertTrue(EngineRecord.names().contains("resume"));
		assertFalse(game.gamePaused);
		assertFalse(Game.GetWSClose());
	}

	@Test
	public void screenConnectivityAndCallsSuspendAndResumeTheSound()
	{
		Game game = GameHost.startGame();
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		game.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		game.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE").putExtra("noConnectivity", true));
		// The connectivity change without noConnectivity records nothing, and only the one
		// carrying it gives nativeConnectionLoss and sets connectionState to 0.
		GameHost.idle();
		assertEquals(Arrays.asList("nativeVoxSuspend", "nativeVoxResume", "nativeConnectionLoss"), EngineRecord.names());
		assertEquals(0, Game.connectionState);
		EngineRecord.clear();
		shadowOf(Game.telephonyManager).setCallState(1);
		shadowOf(Game.telephonyManager).setCallState(0);
		// Ringing then idle, with focus, suspends and resumes the sound. With the window
		// unfocused, off-hook then idle suspends it and leaves it suspended.
		game.windowFocused = false;
		shadowOf(Game.telephonyManager).setCallState(2);
		shadowOf(Game.telephonyManager).setCallState(0);
		GameHost.idle();
		assertEquals(Arrays.asList("nativeVoxSuspend", "nativeVoxResume", "nativeVoxSuspend"), EngineRecord.names());
	}
}
