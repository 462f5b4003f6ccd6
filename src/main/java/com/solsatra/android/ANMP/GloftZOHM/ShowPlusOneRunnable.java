package com.solsatra.android.ANMP.GloftZOHM;

/**
 * Shows the +1 dialog that Game.ShowPlusOne built, on the UI thread.
 */
final class ShowPlusOneRunnable implements Runnable
{
	@Override
	public final void run()
	{
		Game.plusOneDialog.show();
	}
}
