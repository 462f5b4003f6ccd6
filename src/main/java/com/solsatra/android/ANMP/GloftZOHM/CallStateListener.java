/*
 * Holds the Game so it can check windowFocused when the phone goes idle. A call that ends while
 * the game is unfocused leaves the sound suspended until something else resumes it.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.telephony.PhoneStateListener;

/**
 * Suspends the game's sound while a call rings or is taken (states 1 and 2) and resumes it when
 * the phone is idle again (state 0) while the game has window focus.
 */
final class CallStateListener extends PhoneStateListener
{
	final Game game;

	CallStateListener(Game game)
	{
		this.game = game;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		if (state == 1 || state == 2)
			Game.nativeVoxSuspend();
		else if (state == 0 && game.windowFocused)
			Game.nativeVoxResume();
	}
}
