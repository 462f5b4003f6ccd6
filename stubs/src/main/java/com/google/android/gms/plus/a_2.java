/*
 * Stand-in for Google Play services' plus client (com.google.android.gms.plus.a_2). It connects as
 * ServiceClient says. The people it knows are those given to setPeople; a person is looked up by
 * ID (an unknown ID answers status 8). Every request is answered through the listener handed to
 * it, later on the main looper; while not connected it answers status 4 (sign-in required).
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.ServiceClient;
import com.google.android.gms.plus.a.b.u;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 extends ServiceClient
{
	private static List<com.google.android.gms.plus.a.b.a> people = new ArrayList<com.google.android.gms.plus.a.b.a>();

	/** Gives the people the service knows (for tests). */
	public static void setPeople(com.google.android.gms.plus.a.b.a... given)
	{
		people = Arrays.asList(given);
	}

	public a_2(Context context, ConnectionListener listener)
	{
		super(context, listener);
	}

	/** Loads the people in the player's circles. */
	public void a(final f listener, int collection)
	{
		// The collection is ignored: every known person comes back whichever collection is asked,
		// while the library loads only that collection.
		later(new Runnable()
		{
			@Override
			public void run()
			{
				if (isConnected())
					listener.a(new ConnectionResult(0), new u(people));
				else
					listener.a(new ConnectionResult(4), null);
			}
		});
	}

	/** Loads the person with that ID. */
	public void a(final e listener, final String personId)
	{
		later(new Runnable()
		{
			@Override
			public void run()
			{
				com.google.android.gms.plus.a.b.a found = null;
				for (com.google.android.gms.plus.a.b.a person : people)
					if (person.G().equals(personId))
						found = person;
				listener.a(new ConnectionResult(!isConnected() ? 4 : found == null ? 8 : 0), found);
			}
		});
	}
}
