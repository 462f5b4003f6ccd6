/*
 * When run, shows Game's static adServer inside Game's static adLayout, reading both fields at run
 * time.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Runnable inner class that shows the ad server in the ad layout
final class ApplyStateTask implements Runnable {
	@Override
	public final void run() {
		Game.adServer.showInLayout( Game.adLayout );
	}
}
