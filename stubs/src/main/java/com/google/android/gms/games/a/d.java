/*
 * Stand-in for Google Play services' achievements load listener (com.google.android.gms.games.a.d):
 * told the status of a load, 0 for success, with the achievements loaded.
 */
package com.google.android.gms.games.a;

public interface d
{
	void a(int statusCode, b achievements);
}
