/*
 * Drives the in-game ad WebView. A spinner dialog covers each page load from start to finish, page
 * starts keep the activity's IGP-page flag up to date, reward calls are pushed into the page's
 * JavaScript after each load, and a load error turns into the error dialog.
 * shouldOverrideUrlLoading routes each requested URL by its prefix: launch an installed app, open
 * the external browser, resolve a redirect on a background thread, open the store, exit IGP or
 * open a video link. Anything else loads in place. The single progressDialog field is shared by
 * the start and finish callbacks, so only one spinner exists at a time.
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

// Inner class for the WebView used to display in game ad pages
final class FreemiumWebViewClient extends WebViewClient {
	// Reference to outer class
	final IGPFreemiumActivity	activity;

	/**
	 * Non-null only while a page load is showing its spinner: onPageStarted creates it only when
	 * null, and onPageFinished dismisses and clears it.
	 */
	ProgressDialog				progressDialog	= null;

	FreemiumWebViewClient( IGPFreemiumActivity activity ) {
		this.activity = activity;
	}

	// Open a link in the device default browser
	public final void openLink( String url ) {
		// Null or empty URLs are ignored, and any failure to start the view intent, such as no app
		// handling it, is swallowed.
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
		// Hide the progress dialog when page has finished loading
		if ( this.progressDialog != null ) {
			try {
				this.progressDialog.dismiss();

			} catch ( Exception e ) {
			}
			// Cleared even when dismiss threw, so the next page start can create a fresh dialog.
			this.progressDialog = null;
		}

		// Pass the rewards information to the Javascript side
		activity.webView.loadUrl( "javascript:window.JSInterface.getRewardsAvailable(REWARDS_AVAILABLE)" );
		activity.webView.loadUrl( "javascript:window.JSInterface.getRewardsUser(REWARDS_USER)" );
		activity.webView.loadUrl( "javascript:window.JSInterface.getInstalledGames(REWARDS_GAMES_INSTALLED)" );
	}

	@Override
	public final void onPageStarted( WebView view, String url, Bitmap favicon ) {
		// A URL with the IGP prefix marks the page as IGP. An ad-server URL outside the keep-state
		// prefix clears the flag. Any other URL leaves the flag as it was.
		if ( url.startsWith( activity.igpUrlPrefix ) ) {
			activity.isIgpPage = true;
		} else if ( !url.startsWith( activity.keepStateUrlPrefix ) && url.indexOf( "ads.example" ) != -1 ) {
			activity.isIgpPage = false;
		}

		if ( this.progressDialog == null ) {
			// Show a progress dialog while the page is loading
			try {
				this.progressDialog = new ProgressDialog( activity );
				this.progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
				this.progressDialog.setMessage( activity.getString( activity.loadingStringIds[activity.languageIndex], this ) );
				// Touches outside the spinner do not dismiss it, so it normally stays until
				// onPageFinished.
				this.progressDialog.setCanceledOnTouchOutside( false );
				this.progressDialog.show();

			} catch ( Exception e ) {
			}
		}
	}

	@Override
	public final void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
		// Posts the error dialog through runOnUiThread; that task, not this method, hides the
		// failing view.
		activity.runOnUiThread( new ErrorDialogTask( this, view ) );
	}

	@Override
	public final void onReceivedSslError( WebView view, SslErrorHandler handler, SslError error ) {
		// Cancelling the handler aborts the load of any page that has a certificate error instead
		// of proceeding.
		handler.cancel();
	}

	@Override
	public final boolean shouldOverrideUrlLoading( WebView view, String url ) {
		// A play: URL carries a package name before any '?': for example, play:pkg?x=1 yields pkg,
		// which is then started through its launch intent.
		if ( url.startsWith( "play:" ) ) {
			try {
				// Open the game if installed
				String[] split = url.replace( "play:", "" ).split( "[?]" );
				String dataUri = split[0];
				// getLaunchIntentForPackage returns null for an app that is not installed, so
				// addCategory throws and the catch falls back to the stored install link.
				Intent i = activity.getPackageManager().getLaunchIntentForPackage( dataUri );
				i.addCategory( Intent.CATEGORY_LAUNCHER );
				activity.startActivity( i );

			} catch ( Exception e ) {
				// Open the stored install link if the game could not be launched
				if ( activity.pendingInstallUrl != null ) {
					openLink( activity.pendingInstallUrl );
					// Cleared after use, so the same install link is opened at most once.
					activity.pendingInstallUrl = null;
				}
			}

			// The activity finishes whether the launch succeeded, the fallback ran, or neither
			// happened.
			activity.finish();

		} else if ( url.startsWith( "link:" ) ) {
			// External link, replace the prefix and load the link in the device default browser
			openLink( url.replace( "link:", "" ) );

		} else if ( ( url.startsWith( "http://ads.example/redir/?from" ) || url.startsWith( "http://ads.example/redir/index.php?from" ) )
				&& url.indexOf( "ctg=PLAY" ) == -1 ) {
			// Redirect link, resolve it on a background thread and open the result
			new Thread( new LinkResolveTask( this, url ) ).start();
		} else if ( ( url.startsWith( "http://ads.example/redir/?from" ) || url.startsWith( "http://ads.example/redir/index.php?from" ) )
				&& url.indexOf( "ctg=PLAY" ) != -1 ) {
			// Remember the free install link and load the page
			activity.pendingInstallUrl = url.replace( "t=bundle", "t=game" ).replace( "ctg=PLAY", "ctg=FRINSTALL&old_ctg=PLAY" );
			// The rewritten link is stored for the play: fallback above, while the original URL
			// still loads in the view. For example, ...t=bundle&ctg=PLAY is stored as
			// ...t=game&ctg=FRINSTALL&old_ctg=PLAY.
			view.loadUrl( url );

		} else if ( url.startsWith( "market://" ) ) {
			// Android market link
			activity.openExternalUrl( url );
		} else if ( url.startsWith( "amzn://" ) ) {
			// Amazon Apps market link
			openLink( url );
		} else if (url.startsWith(activity.exitUrlPrefix)) {
			// Close IGP
			activity.closeIgp();
		} else if ( url.startsWith( "vnd.youtube:" ) ) {
			// YouTube link
			activity.openYouTubeVideo( url );
		} else {
			// Load normal link in the view
			view.loadUrl( url );
		}

		// Always returns true, so the WebView never loads a URL by itself; each branch above
		// either handles the URL or calls loadUrl explicitly.
		return true;
	}
}
