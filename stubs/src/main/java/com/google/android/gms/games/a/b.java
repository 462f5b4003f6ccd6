/*
 * Stand-in for Google Play services' achievement buffer (com.google.android.gms.games.a.b), handed
 * to the achievement load callback. The stand-in holds no achievements.
 */
package com.google.android.gms.games.a;

public class b
{
	/** Releases the buffer; there is nothing to release here. */
	public void b()
	{
	}
}
