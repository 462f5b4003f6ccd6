/*
 * Carries one message from the caller's thread to a dialog on Game.instance's UI thread.
 * Game.instance must be set before run is called. Game.popupShowing is cleared only on dismissal,
 * whether by OK or any other way.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows GLPopup's message in a dialog on the UI thread. Closing the dialog clears
 * Game.popupShowing, so the next popup can be shown.
 */
final class PopupRunnable implements Runnable
{
	final String message;

	PopupRunnable(String message)
	{
		this.message = message;
	}

	@Override
	public void run()
	{
		Game.instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(Game.instance);
				builder.setMessage(message);
				builder.setPositiveButton("OK", null);
				builder.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface dialog)
					{
						Game.popupShowing = false;
					}
				});
				builder.show();
			}
		});
	}
}
