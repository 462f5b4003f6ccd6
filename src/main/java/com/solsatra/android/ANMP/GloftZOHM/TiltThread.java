/*
 * While InGameBrowser.isRunning is true, checks the browser's move values every 30 ms. It posts
 * TiltMoveTask to the UI thread when any of the four has a magnitude of 0.3 or more, so tilts
 * inside that dead zone leave the cursor still.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Thread that moves the cursor view while there is enough movement
final class TiltThread extends Thread {
	// Reference to outer class
	final InGameBrowser	browser;

	TiltThread( InGameBrowser browser ) {
		this.browser = browser;
	}

	@Override
	public final void run() {
		while ( InGameBrowser.isRunning ) {
			if ( Math.abs( this.browser.moveX ) >= 0.3 || Math.abs( this.browser.moveY ) >= 0.3
					|| Math.abs( this.browser.moveExtraX ) >= 0.3 || Math.abs( this.browser.moveExtraY ) >= 0.3 ) {
				this.browser.runOnUiThread( new TiltMoveTask( this ) );
			}

			try {
				Thread.sleep( 30 );
			} catch ( Exception e ) {
			}
		}
	}
}
