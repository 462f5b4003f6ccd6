/*
 * Stand-in for Google Play services' people buffer (com.google.android.gms.plus.a.b.u), handed to
 * the people-loaded callback.
 */
package com.google.android.gms.plus.a.b;

import java.util.List;

public class u
{
	private final List<a> people;

	public u(List<a> people)
	{
		this.people = people;
	}

	/** How many people. */
	public int a()
	{
		return people.size();
	}

	/** The person at that position. */
	public a a(int position)
	{
		return people.get(position);
	}

	/** Releases the buffer; there is nothing to release here. */
	public void b()
	{
	}
}
