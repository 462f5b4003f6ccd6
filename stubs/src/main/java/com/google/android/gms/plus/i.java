/*
 * Stand-in for Google Play services' +1 click listener (com.google.android.gms.plus.i): handed the
 * +1 intent when the +1 button is clicked, to start it.
 */
package com.google.android.gms.plus;

import android.content.Intent;

public interface i
{
	void a(Intent plusOneIntent);
}
