/*
 * Game.plusOneDialog must be set before this runs; the cancel listener is attached again on each
 * run, just before show.
 */
package com.solsatra.android.ANMP.GloftZOHM;

/**
 * Shows the +1 dialog that Game.ShowPlusOne built, on the UI thread. Cancelling it takes the +1
 * button out as Close does.
 */
final class ShowPlusOneRunnable implements Runnable
{
	@Override
	public final void run()
	{
		Game.plusOneDialog.setOnCancelListener(new CloseDialogListener()).show();
	}
}
