/*
 * Shows the browser's status view when the last statusResult stored by SpinnerThread is non-null,
 * and hides it when that result is null. A null status view is left alone, and view errors are
 * swallowed.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.view.View;

// Runnable inner class to show or hide the status view depending on the last result
final class SpinnerVisibilityTask implements Runnable {
	final SpinnerThread	thread;

	SpinnerVisibilityTask( SpinnerThread thread ) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		if ( this.thread.browser.statusResult != null ) {
			if ( this.thread.browser.statusView != null ) {
				try {
					this.thread.browser.statusView.setVisibility( View.VISIBLE );

				} catch ( Exception e ) {
				}
			}
		} else if ( this.thread.browser.statusView != null ) {
			try {
				// GONE rather than INVISIBLE also frees the space the view takes in the layout.
				this.thread.browser.statusView.setVisibility( View.GONE );

			} catch ( Exception e ) {
			}
		}
	}
}
