/*
 * Runs the browser inside IGP. A spinner dialog covers each page load, and page starts update the
 * activity's static IGP-page flag. Certificate errors abort the load. Link clicks go to the store,
 * IGP exit, the video handler, or back into the same view. Unlike FreemiumWebViewClient, it reads
 * the activity's state through static fields and shows no error dialog.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

// Inner class for the browser used inside IGP
final class IgpWebViewClient extends WebViewClient {
	// Reference to outer class
	final IGPFreemiumActivity	activity;

	/**
	 * Set in onPageStarted and cleared in onPageFinished, so at most one spinner is shown per
	 * load.
	 */
	ProgressDialog		progressDialog	= null;

	IgpWebViewClient( IGPFreemiumActivity activity ) {
		this.activity = activity;
	}

	// Open a link in the device default browser
	private void openExternalUrl( String url ) {
		// Null or empty URLs are skipped, and any failure to start the view intent is swallowed.
		if ( url != null && url.length() > 0 ) {
			try {
				Intent i = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse( url ) );
				activity.startActivity( i );

			} catch ( Exception e ) {
			}
		}
	}

	@Override
	public final void onPageFinished( WebView view, String url ) {
		if ( this.progressDialog != null ) {
			try {
				this.progressDialog.dismiss();

			} catch ( Exception e ) {
			}
			// Cleared even when dismiss throws, so a later page start can show a new spinner.
			this.progressDialog = null;
		}
	}

	@Override
	public final void onPageStarted( WebView view, String url, Bitmap favicon ) {
		// The IGP prefix sets the flag, an ad-server URL outside the keep-state prefix clears it,
		// and other URLs leave it unchanged.
		if ( url.startsWith( IGPFreemiumActivity.igpUrlPrefix ) ) {
			IGPFreemiumActivity.isIgpPage = true;
		} else if ( !url.startsWith( IGPFreemiumActivity.keepStateUrlPrefix ) && url.indexOf( "ads.example" ) != -1 ) {
			IGPFreemiumActivity.isIgpPage = false;
		}

		if ( this.progressDialog == null ) {
			// Show a progress dialog while the page is loading
			try {
				this.progressDialog = new ProgressDialog( activity );
				this.progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				this.progressDialog.setMessage( activity.getString( IGPFreemiumActivity.loadingStringIds[IGPFreemiumActivity.languageIndex], this ) );
				// Unlike the freemium client, this spinner does not call
				// setCanceledOnTouchOutside.
				this.progressDialog.show();

			} catch ( Exception e ) {
			}
		}
	}

	@Override
	public final void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error ) {
		// The load is cancelled on any SSL error.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading( WebView view, String url ) {
		// Prefixes are checked in order and the first match wins; any unmatched URL is loaded in
		// this same view.
		if ( url.startsWith( "market://" ) ) {
			// Android market link
			activity.openExternalUrl( url );
		} else if (url.startsWith(IGPFreemiumActivity.exitUrlPrefix)) {
			// Close IGP
			activity.closeIgp();
		} else if ( url.startsWith( "vnd.youtube:" ) ) {
			// YouTube link
			activity.openYouTubeVideo( url );
		} else {
			// Load normal link in the view
			view.loadUrl( url );
		}
		// Always returns true, so the WebView never loads on its own and every URL goes through
		// the branches above.
		return true;
	}
}
