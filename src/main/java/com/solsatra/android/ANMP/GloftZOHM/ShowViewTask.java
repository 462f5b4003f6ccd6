/*
 * Makes Game's static screen layout visible when built with index 3, matching index 3 in
 * HideViewTask; every other index does nothing.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.view.View;

// Runnable inner class to show a view
final class ShowViewTask implements Runnable {
	final int	viewIndex;

	ShowViewTask( int index ) {
		this.viewIndex = index;
	}

	@Override
	public final void run() {
		if ( this.viewIndex == 3 ) {
			Game.screenLayout.setVisibility( View.VISIBLE );
		}
	}
}
