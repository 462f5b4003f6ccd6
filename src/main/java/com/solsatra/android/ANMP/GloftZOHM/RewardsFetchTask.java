/*
 * Fetches pending rewards for this game, language and user from the ad server and reports them to
 * the RewardListener. It calls onItemGranted once per item, onMessage once if there was at least
 * one item, and onComplete always last. Status 0 means success. Any other status, a null response
 * or a parse error grants nothing.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import org.json.JSONArray;
import org.json.JSONObject;

// Runnable inner class used to fetch the reward list from the ad server
final class RewardsFetchTask implements Runnable {
	final String	gameCode;
	final int		langIndex;
	final RewardListener	listener;

	RewardsFetchTask( String aGameCode, int aLangIndex, RewardListener aListener ) {
		this.gameCode = aGameCode;
		this.langIndex = aLangIndex;
		this.listener = aListener;
	}

	@Override
	public final void run() {
		// Every failure, including an out-of-range langIndex, is caught, so onComplete is still
		// called exactly once.
		try {
			// Request rewards URL, ignore any errors
			String response = IGPFreemiumActivity.getHttpResponse( "https://ads.example/redir/rewards.php?action=retrieveitems&game_code=" + gameCode
					+ "&game_ver=1.5.3&lang=" + IGPFreemiumActivity.langCode[langIndex] + "&user=" + Game.getIdentifier() );
			if ( response != null ) {
				JSONObject obj = new JSONObject( response );
				if ( obj.getInt( "status" ) == 0 ) {
					// Load rewards available
					JSONArray items = obj.getJSONArray( "items" );
					// If any field of an item is missing, the read throws and the loop stops:
					// earlier items stay granted, but later items and the message are skipped.
					for ( int i = 0; i < items.length(); i++ ) {
						JSONObject item = items.getJSONObject( i );
						int id = item.getInt( "id" );

						// Parse all available rewards
						String type = item.getString( "type" );
						int unitaryAmount = item.getInt( "amount" );

						int isInstall = item.getInt( "isInstall" );
						String destGameCode = item.getString( "destGameCode" );
						String creation = item.getString( "creation" );

						this.listener.onItemGranted( unitaryAmount, destGameCode );
					}

					// No message is reported when the item list is empty.
					if ( items.length() != 0 ) {
						// Load reward message
						JSONObject messageObj = obj.getJSONObject( "message" );
						String title = messageObj.getString( "title" );
						String message = messageObj.getString( "content" );
						this.listener.onMessage( message );
					}
				} else {
					// Status is error
					String message = obj.getString( "message" );
				}
			}
		} catch ( Exception e ) {
		}

		// Done, whatever the outcome
		this.listener.onComplete();

		// Request a garbage collection
		System.gc();
	}
}
