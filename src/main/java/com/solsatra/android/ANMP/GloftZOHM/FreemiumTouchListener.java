/*
 * Gives the IGP close button pressed feedback and closes IGP only when a touch is released inside
 * the button. A black SRC_ATOP filter with alpha 100 darkens the button while the finger is over
 * it. A fully transparent filter restores it once the finger moves off.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

// Inner class for the touch listener attached to the button that closes IGP
final class FreemiumTouchListener implements View.OnTouchListener {
	// Reference to outer class
	final IGPFreemiumActivity	activity;

	FreemiumTouchListener( IGPFreemiumActivity activity ) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch( View v, MotionEvent m ) {
		// Down, move and up all return true, which consumes the gesture so later events of it keep
		// arriving; any other action returns false.
		boolean retVal = true;
		float xPos = m.getX();
		float yPos = m.getY();

		switch ( m.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				// Darken the button on touch
				( (ImageButton) v ).setColorFilter( Color.argb( 100, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );
				break;

			case MotionEvent.ACTION_MOVE:
				// Check whether pointer is still over the button, and either reset color or keep it darkened
				if ( xPos < 0 || xPos > v.getWidth() || yPos < 0 || yPos > v.getHeight() ) {
					( (ImageButton) v ).setColorFilter( Color.argb( 0, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );

				} else {
					( (ImageButton) v ).setColorFilter( Color.argb( 100, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );
				}
				break;

			case MotionEvent.ACTION_UP:
				// Check if pointer was released over button before closing IGP, or reset the color if not
				if ( xPos < 0 || xPos > v.getWidth() || yPos < 0 || yPos > v.getHeight() ) {
					( (ImageButton) v ).setColorFilter( Color.argb( 0, 0, 0, 0 ), PorterDuff.Mode.SRC_ATOP );

				} else {
					// Coordinates are relative to the view, so 0..width by 0..height counts as
					// inside, and a release exactly on an edge still closes IGP.
					activity.closeIgp();
				}
				break;

			default:
				retVal = false;
				break;
		}
		return retVal;
	}
}
