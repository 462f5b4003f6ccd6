/*
 * Replaces any current progress dialog of the InGameBrowser with a new cancelable one showing the
 * message. The new dialog is stored in the browser's progressDialog field, and failures are
 * swallowed.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.ProgressDialog;

// Runnable inner class to show a cancelable progress dialog with the given message
final class ShowProgressTask implements Runnable {
	final InGameBrowser	browser;
	final String		message;

	ShowProgressTask( InGameBrowser browser, String message ) {
		this.browser = browser;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			// Hiding the old dialog first keeps at most one on screen.
			this.browser.hideProgress();
			this.browser.progressDialog = ProgressDialog.show( this.browser, null, message );
			this.browser.progressDialog.setCancelable( true );
		} catch ( Exception e ) {
		}
	}
}
