/*
 * Stand-in for Google Play services' people-loaded listener (com.google.android.gms.plus.f): told
 * the status, 0 for success, and the people.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.a.b.u;

public interface f
{
	void a(ConnectionResult result, u people);
}
