/*
 * Stand-in for Google Play services' plus share helper (com.google.android.gms.plus.PlusShare):
 * makes the people a share is sent to.
 */
package com.google.android.gms.plus;

import com.google.android.gms.plus.a.b.a;

public class PlusShare
{
	/** A recipient with that ID and display name (no gender, no image). */
	public static a createPerson(String id, String name)
	{
		return new a(id, name, null, null);
	}
}
