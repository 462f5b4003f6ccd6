/*
 * Stand-in for the connection part of Google Play services' games and plus clients
 * (com.google.android.gms.games.c and com.google.android.gms.plus.a_2 extend it). A client connects
 * when the device holds a Google account (AccountManager type com.google), as the first such
 * account, and fails with a connection result (status 4, sign-in required) otherwise. Every answer
 * comes later on the main looper, as the service's do. Its members are named in words: only the
 * project's own GameHelper calls them.
 */
package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class ServiceClient
{
	public interface ConnectionListener
	{
		void onConnected();

		void onConnectionFailed(ConnectionResult result);
	}

	protected final Context context;
	private final ConnectionListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String accountName;

	protected ServiceClient(Context context, ConnectionListener listener)
	{
		this.context = context;
		this.listener = listener;
	}

	public void connect()
	{
		later(new Runnable()
		{
			@Override
			public void run()
			{
				// Uses the first com.google account without checking that Google Play services is
				// present, while the library's connect reports a failure when it is missing.
				Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
				if (accounts.length == 0)
					listener.onConnectionFailed(new ConnectionResult(4));
				else
				{
					accountName = accounts[0].name;
					listener.onConnected();
				}
			}
		});
	}

	public void disconnect()
	{
		accountName = null;
	}

	public boolean isConnected()
	{
		return accountName != null;
	}

	/** The account signed in, null when not connected. */
	public String getAccountName()
	{
		return accountName;
	}

	protected void later(Runnable answer)
	{
		handler.post(answer);
	}
}
