/*
 * Adds a full-screen transparent RelativeLayout over the current Game instance's content and
 * passes it, together with the instance, to GLLiveActivity.popupWelcomeUser. Nothing happens when
 * no Game instance exists, and any failure is swallowed.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftZOHM.GLiveHTML.GLLiveActivity;

// Runnable inner class to display the welcome popup
final class WelcomePopupTask implements Runnable {
	@Override
	public final void run() {
		try {
			if ( Game.instance != null ) {
				RelativeLayout layout = new RelativeLayout(Game.instance);
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// The layout is attached before the popup call, so it is already in the view
				// hierarchy when passed on.
				Game.instance.addContentView(layout, param);
				layout.setBackgroundColor(Color.TRANSPARENT);
				GLLiveActivity.popupWelcomeUser(Game.instance, layout);
			}

		} catch ( Exception e ) {
		}
	}
}
