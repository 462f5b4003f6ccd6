/*
 * Handles three broadcasts by matching the action string, and any other action is ignored. The
 * game reference supplies windowFocused, so turning the screen on does not resume sound behind
 * another window. Game.connectionState is static and also serves as the previous state for the
 * next change.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off suspends the game's sound, screen on resumes it when the game has window focus. A
 * connectivity change is kept in Game.connectionState (1 connected, 0 not), and a connection
 * lost after being connected is reported to the engine.
 */
final class ScreenStateReceiver extends BroadcastReceiver
{
	final Game game;

	ScreenStateReceiver(Game game)
	{
		this.game = game;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("android.intent.action.SCREEN_OFF"))
			Game.nativeVoxSuspend();
		else if (action.equals("android.intent.action.SCREEN_ON"))
		{
			if (game.windowFocused)
				Game.nativeVoxResume();
		}
		else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
		{
			// noConnectivity is true only when no network is left, so losing Wi-Fi while mobile
			// data remains gives 1. Loss is reported only on a step from 1 to 0, so a repeated 0
			// reports nothing.
			int state = intent.getBooleanExtra("noConnectivity", false) ? 0 : 1;
			if (state == 0 && Game.connectionState == 1)
				Game.nativeConnectionLoss();
			Game.connectionState = state;
		}
	}
}
