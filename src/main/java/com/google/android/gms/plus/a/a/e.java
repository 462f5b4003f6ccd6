/*
 * Exposes a data holder as a buffer whose entries are built on demand as ja views over the shared
 * holder.
 */
package com.google.android.gms.plus.a.a;

import com.google.android.gms.common.data.DataBuffer;
import com.google.android.gms.internal.ja;
import com.google.android.gms.internal.k;

public final class e extends DataBuffer {
	public e(k dataHolder) {
		super(dataHolder);
	}

	private c a(int position) {
		return new ja(a, position);
	}

	@Override
	public final Object b(int position) {
		// A fresh ja is built on each call, so reads of the same position are never cached.
		return new ja(a, position);
	}
}
