/*
 * Hands the +1 button's intent to the game activity that GameAPIAndroidGLSocialLib keeps, which
 * must be set before the button is clicked.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.content.Intent;

/**
 * A click on the +1 button starts its +1 intent; the result comes back to onActivityResult as
 * REQUEST_PLUS_ONE.
 */
public class PlusOneClickListener implements com.google.android.gms.plus.i
{
	@Override
	public final void a(Intent plusOneIntent)
	{
		GameAPIAndroidGLSocialLib.getGameActivity().startActivityForResult(plusOneIntent,
				GameAPIAndroidGLSocialLib.REQUEST_PLUS_ONE);
	}
}
