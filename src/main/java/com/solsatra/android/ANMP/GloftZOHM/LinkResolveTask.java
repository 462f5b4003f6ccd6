/*
 * Runs on a background thread and resolves a redirect URL through the activity, falling back to
 * the original URL when resolving yields null. It opens the result with any link: prefix stripped,
 * and finishes the activity when the result is a store URL.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Runnable inner class to resolve a redirect link and open the result
final class LinkResolveTask implements Runnable {
	final FreemiumWebViewClient	client;
	final String				url;
	
	LinkResolveTask( FreemiumWebViewClient client, String url ) {
		this.client = client;
		this.url = url;
	}

	@Override
	public final void run() {
		String link = client.activity.resolveRedirectUrl( this.url );
		if ( link == null ) {
			link = this.url;
		}
		this.client.openLink( link.replace( "link:", "" ) );
		if ( link.startsWith( "market://" ) ) {
			this.client.activity.finish();
		}
	}
}
