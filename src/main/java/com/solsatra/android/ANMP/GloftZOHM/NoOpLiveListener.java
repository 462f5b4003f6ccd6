/*
 * Gives both the show and hide callbacks of LiveActivityListener empty bodies, so neither event
 * has any effect.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import com.solsatra.android.ANMP.GloftZOHM.GLiveHTML.LiveActivityListener;

// Empty implementation of LiveActivityListener
final class NoOpLiveListener implements LiveActivityListener {
	@Override
	public final void onHidden() {
	}

	@Override
	public final void onShown() {
	}
}
