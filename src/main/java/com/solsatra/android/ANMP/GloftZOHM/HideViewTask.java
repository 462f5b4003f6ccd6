/*
 * Hides one of Game's static layouts chosen by index: 1 is the bottom bar, 2 the top bar and 3 the
 * screen layout; any other index does nothing.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.view.View;

// Runnable inner class to hide a view
final class HideViewTask implements Runnable {
	final int	viewIndex;

	HideViewTask( int index ) {
		this.viewIndex = index;
	}

	@Override
	public final void run() {
		if ( this.viewIndex == 1 ) {
			// The bottom bar may be absent, in which case index 1 does nothing.
			if ( Game.bottomBarLayout != null ) {
				Game.bottomBarLayout.setVisibility( View.INVISIBLE );
			}
		} else if ( this.viewIndex == 2 ) {
			Game.topBarLayout.setVisibility( View.INVISIBLE );
		} else if ( this.viewIndex == 3 ) {
			Game.screenLayout.setVisibility( View.INVISIBLE );
		}
	}
}
