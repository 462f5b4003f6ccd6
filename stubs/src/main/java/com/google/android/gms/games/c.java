/*
 * Stand-in for Google Play services' games client (com.google.android.gms.games.c). It connects as
 * ServiceClient says; the player is the account signed in (its name is the player's ID and name).
 * Achievements are kept per account in the device's preferences: unlocking one twice answers 3003
 * (already unlocked). Every request is answered through the listener handed to it, later on the
 * main looper; while not connected it answers 2 (reconnect needed). The screens are plain intents.
 * The members named in words are called only by the project's own LeadearboardManager.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ServiceClient;

public class c extends ServiceClient
{
	/** The signed-in player. */
	public static final class Player
	{
		private final String name;

		Player(String name)
		{
			this.name = name;
		}

		/** The player's display name. */
		public String b()
		{
			return name;
		}
	}

	public interface OnScoreSubmittedListener
	{
		void onScoreSubmitted(int statusCode);
	}

	public c(Context context, ConnectionListener listener)
	{
		super(context, listener);
	}

	/** The player's ID. */
	public String f()
	{
		return getAccountName();
	}

	/** The player. */
	public Player g()
	{
		return new Player(getAccountName());
	}

	/** The achievements screen. */
	public Intent i()
	{
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
	}

	/** Reveals an achievement. */
	public void a(com.google.android.gms.games.a.c listener, String id)
	{
		answer(listener, isConnected() ? 0 : 2);
	}

	/** Unlocks an achievement. */
	public void b(com.google.android.gms.games.a.c listener, String id)
	{
		int status = 2;
		if (isConnected())
		{
			SharedPreferences unlocked = context.getSharedPreferences("games-achievements", 0);
			String key = getAccountName() + "/" + id;
			status = unlocked.getBoolean(key, false) ? 3003 : 0;
			unlocked.edit().putBoolean(key, true).apply();
		}
		answer(listener, status);
	}

	/** Increments an achievement by that many steps. */
	public void a(com.google.android.gms.games.a.c listener, String id, int steps)
	{
		// Ignores the ID and the steps and records nothing, answering 0 while connected; the
		// library's client adds the steps to that achievement's progress.
		answer(listener, isConnected() ? 0 : 2);
	}

	public Intent getAllLeaderboardsIntent()
	{
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(String id)
	{
		return getAllLeaderboardsIntent().putExtra("leaderboardId", id);
	}

	public void submitScore(final OnScoreSubmittedListener listener, String id, long score)
	{
		// The ID and the score are ignored and kept nowhere, while the library's client submits
		// the score to that leaderboard.
		final int status = isConnected() ? 0 : 2;
		later(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onScoreSubmitted(status);
			}
		});
	}

	private void answer(final com.google.android.gms.games.a.c listener, final int status)
	{
		later(new Runnable()
		{
			@Override
			public void run()
			{
				listener.a(status);
			}
		});
	}
}
