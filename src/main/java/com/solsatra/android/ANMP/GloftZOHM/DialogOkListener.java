/*
 * When the error dialog's positive button is pressed, closes IGP through the activity reached from
 * the owning ErrorDialogTask, whatever button index arrives.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.content.DialogInterface;

// Dialog click listener implementation for the 'OK' button, closing IGP
final class DialogOkListener implements DialogInterface.OnClickListener {
	final ErrorDialogTask	task;

	DialogOkListener( ErrorDialogTask task ) {
		this.task = task;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which ) {
		this.task.client.activity.closeIgp();
	}
}
