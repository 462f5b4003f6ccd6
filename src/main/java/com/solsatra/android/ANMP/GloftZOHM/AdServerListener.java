/*
 * Keeps the AdServer passed in at construction and gives every callback of the interface an empty
 * body, so none of them has any effect.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Empty Tapjoy callback for the ad server
final class AdServerListener implements com.tapjoy.ao {
	// Reference to outer class
	final AdServer	adServer;

	AdServerListener( AdServer server ) {
		this.adServer = server;
	}

	@Override
	public final void a() {
	}

	@Override
	public final void a( int error ) {
	}

	@Override
	public final void b() {
	}
}
