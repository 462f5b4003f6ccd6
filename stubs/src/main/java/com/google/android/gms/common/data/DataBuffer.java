/*
 * Stand-in for Google Play services' data buffer (com.google.android.gms.common.data.DataBuffer):
 * a buffer over a data holder that answers the entity at a position.
 */
package com.google.android.gms.common.data;

import com.google.android.gms.internal.k;

public abstract class DataBuffer
{
	protected final k a;

	protected DataBuffer(k dataHolder)
	{
		a = dataHolder;
	}

	/** The entity at that position. */
	public abstract Object b(int position);
}
