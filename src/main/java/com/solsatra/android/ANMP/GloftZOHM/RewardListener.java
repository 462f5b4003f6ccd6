/*
 * Callbacks for a reward fetch: one call per granted item, an optional message, then completion.
 */
package com.solsatra.android.ANMP.GloftZOHM;

public interface RewardListener {
	void onItemGranted( int amount, String game_code );

	void onMessage( String message );

	void onComplete();
}
