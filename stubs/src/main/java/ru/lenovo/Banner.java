/*
 * Stand-in for a store's banner ad library, which is not part of this source: no banner is shown.
 */
package ru.lenovo;

import android.app.Activity;

public class Banner
{
	public static void lenovo(Activity activity)
	{
	}
}
