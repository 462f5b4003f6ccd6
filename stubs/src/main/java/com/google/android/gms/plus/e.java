/*
 * Stand-in for Google Play services' person-loaded listener (com.google.android.gms.plus.e): told
 * the status, 0 for success, and the person.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.ConnectionResult;

public interface e
{
	void a(ConnectionResult result, com.google.android.gms.plus.a.b.a person);
}
