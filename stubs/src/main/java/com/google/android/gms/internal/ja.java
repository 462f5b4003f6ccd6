/*
 * Stand-in for Google Play services' plus moment entity (com.google.android.gms.internal.ja): the
 * moment at a row of a data holder.
 */
package com.google.android.gms.internal;

import com.google.android.gms.plus.a.a.c;

public final class ja implements c
{
	/**
	 * Ignores both arguments; the library's entity reads the moment at that row.
	 */
	public ja(k dataHolder, int row)
	{
	}
}
