/*
 * Passes each granted reward to native code as cash along with its type, and shows reward messages
 * through Game.GLPopup; completion is ignored.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Inner class for reward callback
final class GameRewardListener implements RewardListener {
	// Reference to outer class
	final Game	game;

	GameRewardListener( Game game ) {
		this.game = game;
	}

	@Override
	public final void onItemGranted( int amount, String type ) {
		Game.nativeAddCash( amount, type );
	}

	@Override
	public final void onMessage( String message ) {
		Game.GLPopup( message );
	}

	@Override
	public final void onComplete() {
	}
}
