/*
 * When the error dialog is cancelled, closes IGP through the activity reached from the owning
 * ErrorDialogTask, so cancelling ends the same way as pressing OK.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.content.DialogInterface;

// Dialog cancel listener implementation if the error dialog is cancelled, it is treated as a confirm action, closing IGP
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ErrorDialogTask	task;

	DialogCancelListener( ErrorDialogTask task ) {
		this.task = task;
	}

	@Override
	public final void onCancel( DialogInterface dialog ) {
		this.task.client.activity.closeIgp();
	}
}
