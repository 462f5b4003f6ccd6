package com.solsatra.android.ANMP.GloftZOHM;

import android.content.DialogInterface;

/**
 * Close button of the +1 dialog: closes it and takes the +1 button out of the dialog's layout, so
 * the button can be placed again.
 */
final class CloseDialogListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Game.plusOneLayout.removeView(Game.gameHelper.plusOneButton);
	}
}
