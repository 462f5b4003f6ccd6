/*
 * A square touch target centred on (x, y) with a half-size of 70, plus an active flag set to false
 * at construction.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Inner class used to define a touch zone on screen
final class TouchZone {
	// Reference to outer class
	final Game		game;
	boolean			active;
	// Position on X axis
	public float	x	= 0;
	// Position on Y axis
	public float	y	= 0;

	public TouchZone( Game game, float x, float y ) {
		this.game = game;
		this.active = false;
		this.x = x;
		this.y = y;
	}

	// Reset zone position
	public final void reset() {
		// -71 puts the square at -141..-1 on both axes, so no non-negative screen coordinate falls
		// inside it.
		this.y = -71;
		this.x = -71;
	}

	// Set the zone position
	public final void set( float x, float y ) {
		this.x = x;
		this.y = y;
	}

	// Check whether the given coordinates are inside the zone
	public final boolean contains( float touchX, float touchY ) {
		// Edges are inclusive: a zone at (100, 100) contains 30..170 on each axis.
		if ( touchX >= ( this.x - 70 ) && touchX <= ( this.x + 70 ) ) {
			if ( touchY >= ( this.y - 70 ) && touchY <= ( this.y + 70 ) ) {
				return true;
			}
		}
		return false;
	}
}
