/*
 * While InGameBrowser.isRunning is true, stores a status query result on the browser and posts
 * SpinnerVisibilityTask to the UI thread to show or hide the status view. It then sleeps ten
 * seconds before repeating.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Thread that refreshes the browser status every ten seconds while the browser is running
final class SpinnerThread extends Thread {
	// Reference to outer class
	final InGameBrowser	browser;

	SpinnerThread( InGameBrowser browser ) {
		this.browser = browser;
	}

	@Override
	public final void run() {
		while ( InGameBrowser.isRunning ) {
			this.browser.statusResult = this.browser.queryStatus( 16777232 );
			this.browser.runOnUiThread( new SpinnerVisibilityTask( this ) );

			try {
				// isRunning is checked only between sleeps, so the loop can run for up to ten
				// seconds after the flag turns false.
				Thread.sleep( 10000 );
			} catch ( Exception e ) {
			}
		}
	}
}
