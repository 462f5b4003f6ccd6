/*
 * Stand-in for Google Play services' achievement update listener (com.google.android.gms.games.a.c):
 * told the status of an unlock, increment or reveal, 0 for success.
 */
package com.google.android.gms.games.a;

public interface c
{
	void a(int statusCode);
}
