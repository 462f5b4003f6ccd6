/*
 * Hides the failing WebView and shows an alert with no title, built from per-language string IDs
 * on the activity. Both OK and cancel close IGP through the listeners created here.
 * FreemiumWebViewClient.onReceivedError posts this task to the UI thread.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

// Runnable inner class to show the IGP error dialog on the UI thread
final class ErrorDialogTask implements Runnable {
	final FreemiumWebViewClient	client;
	final WebView				view;

	ErrorDialogTask( FreemiumWebViewClient client, WebView view ) {
		this.client = client;
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.setVisibility( View.INVISIBLE );

		// Show the error dialog with the correct translation and no title
		try {
			// Both string-ID arrays are indexed by languageIndex, so each needs an entry for every
			// language index. Any failure while building or showing the dialog is swallowed, which
			// leaves the view hidden and no dialog on screen.
			AlertDialog errorDialog = new AlertDialog.Builder( this.client.activity ).setPositiveButton( this.client.activity.getString( this.client.activity.okButtonStringIds[this.client.activity.languageIndex] ),
							new DialogOkListener( this ) ).setOnCancelListener( new DialogCancelListener( this ) )
					.setMessage( this.client.activity.getString( this.client.activity.errorMessageStringIds[this.client.activity.languageIndex] ) ).create();
			errorDialog.setCanceledOnTouchOutside( false );
			errorDialog.show();
		} catch ( Exception e ) {
		}
	}
}
