/*
 * Consumes every JavaScript console message from the web view by returning true, so none reaches
 * the default console handling; the stored activity is never read.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

// Inner class implementation for a WebChromeClient, used to handle console messages
final class SilentWebChromeClient extends WebChromeClient {
	// Reference to outer class
	final IGPFreemiumActivity	activity;

	SilentWebChromeClient( IGPFreemiumActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final boolean onConsoleMessage( ConsoleMessage consoleMessage ) {
		// Swallow all console messages
		return true;
	}
}
