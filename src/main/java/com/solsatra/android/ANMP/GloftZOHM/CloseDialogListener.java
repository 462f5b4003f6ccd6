/*
 * Game.plusOneLayout and Game.gameHelper are read when the dialog is clicked or cancelled, so both
 * must be set before the dialog opens. removeView leaves the layout unchanged if the button is no
 * longer in it.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.content.DialogInterface;

/**
 * Close button of the +1 dialog, and the dialog's cancel (Back): closes it and takes the +1 button
 * out of the dialog's layout, so the button can be placed again.
 */
final class CloseDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
{
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		Game.plusOneLayout.removeView(Game.gameHelper.plusOneButton);
	}

	@Override
	public final void onCancel(DialogInterface dialog)
	{
		Game.plusOneLayout.removeView(Game.gameHelper.plusOneButton);
	}
}
