/*
 * Gives the Information button pressed feedback and runs showRewardsInfo() in the activity's web
 * view when a touch is released inside the button. Down darkens it with a black filter at alpha
 * 100. Move keeps or clears that filter depending on whether the finger is still inside.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

// Inner class the touch listener attached to the Information button
final class RewardsInfoTouchListener implements View.OnTouchListener {
	// Reference to outer class
	final IGPFreemiumActivity	activity;

	RewardsInfoTouchListener( IGPFreemiumActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch( View v, MotionEvent m ) {
		// Down, move and up are consumed by returning true; other actions return false.
		boolean retVal = true;
		float xPos = m.getX();
		float yPos = m.getY();

		switch ( m.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				// Darken the button on touch
				( (ImageButton) v ).setColorFilter( Color.argb( 100, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );
				break;

			case MotionEvent.ACTION_MOVE:
				// Check whether pointer is still over the button, and either reset the color or keep it darkened
				if ( xPos < 0 || xPos > v.getWidth() || yPos < 0 || yPos > v.getHeight() ) {
					( (ImageButton) v ).setColorFilter( Color.argb( 0, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );

				} else {
					( (ImageButton) v ).setColorFilter( Color.argb( 100, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );
				}
				break;

			case MotionEvent.ACTION_UP:
				// If pointer was released over button, reset the color and show the rewards info
				if ( !( xPos < 0 || xPos > v.getWidth() || yPos < 0 || yPos > v.getHeight() ) ) {
					( (ImageButton) v ).setColorFilter( Color.argb( 0, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );
					// A release outside the button does nothing here; the filter stays as the last
					// down or move event left it.
					activity.webView.loadUrl( "javascript:showRewardsInfo()" );
				}
				break;

			default:
				retVal = false;
				break;
		}
		return retVal;
	}
}
