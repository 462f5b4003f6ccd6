/*
 * Watches the device's rotation and locks the Game activity to landscape or reverse landscape once
 * the device turns far enough, recording the choice in the static Game.orientation. Angles map to
 * orientations differently for a few device models. No lock is requested when native code
 * disallows auto-orientation, on the Xperia Play flag, or on the excluded models.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.OrientationEventListener;

// Inner class for the OrientationEventListener, used to detect device orientation changes
final class GameOrientationListener extends OrientationEventListener {
	// Reference to outer class
	final Game	game;

	GameOrientationListener( Game game, Context context ) {
		super( context );

		this.game = game;
		// Enabled in the constructor, so sensor callbacks start as soon as the listener exists.
		this.enable();
	}

	@Override
	public final void onOrientationChanged( int degrees ) {
		int newOrientation;

		if ( Build.MODEL.equals( "Xoom" ) ) {
			// For this model, 135..225 inclusive (around 180) means reverse landscape, and
			// 315..359 or 0..45 (wrapping through 0) means landscape.
			if ( degrees >= 135 && degrees <= 225 ) {
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if ( ( degrees >= 315 && degrees <= 359 ) || ( degrees <= 45 && degrees >= 0 ) ) {
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else {
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			}
		} else if ( Build.MODEL.equals( "KFOT" ) || Build.MODEL.equals( "KFTT" ) ) {
			// These models use the same 45..135 and 225..315 bands as the default case below, but
			// with the two landscape orientations swapped.
			if ( degrees >= 45 && degrees < 135 ) {
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if ( degrees >= 225 && degrees < 315 ) {
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else {
				newOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			}
		} else if ( degrees >= 45 && degrees < 135 ) {
			// In the default case, 45 up to but not including 135 (for example 90) gives reverse
			// landscape, and 225 up to 315 gives landscape. Every other angle, including the -1
			// reported when the device lies flat, becomes unspecified.
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if ( degrees >= 225 && degrees < 315 ) {
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			newOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
		}

		// Requesting only when the orientation actually changes avoids calling
		// setRequestedOrientation on every sensor tick, and an unspecified result never changes
		// the lock.
		if ( newOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && newOrientation != Game.orientation && !Game.isXperiaPlay
				&& Game.nativeCanAutoOrientate() && !( Build.MODEL.equals( "Kindle Fire" ) || Build.MODEL.equals( "KFOT" ) || Build.MODEL.equals( "KFJWI" )
						|| Build.MODEL.equals( "KFTT" ) || Build.MODEL.equals( "KFJWA" ) ) ) {
			game.setRequestedOrientation( newOrientation );
			Game.orientation = newOrientation;
		}
	}
}
