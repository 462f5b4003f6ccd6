/*
 * Moves the browser's cursor view by ten pixels per unit of the summed move and extra-move values
 * on each axis. It then clamps the position so that the offset by half the cursor size stays
 * within the screen size.
 */
package com.solsatra.android.ANMP.GloftZOHM;

// Runnable inner class to move the cursor view, keeping it inside the screen bounds
final class TiltMoveTask implements Runnable {
	final TiltThread	thread;

	TiltMoveTask( TiltThread thread ) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		if ( this.thread.browser.cursorView != null ) {
			// For example, moveX 0.5 plus moveExtraX 0.2 shifts the cursor 7 pixels right.
			float newX = this.thread.browser.cursorView.getX() + ( this.thread.browser.moveX + this.thread.browser.moveExtraX ) * 10;
			float newY = this.thread.browser.cursorView.getY() + ( this.thread.browser.moveY + this.thread.browser.moveExtraY ) * 10;

			// The unclamped position is applied first and is overwritten below only when it is out
			// of range.
			this.thread.browser.cursorView.setX( newX );
			this.thread.browser.cursorView.setY( newY );

			// Half the cursor may hang off each edge: with screenWidth 800 and a 40-pixel-wide
			// cursor, x stays between -20 and 780.
			if ( newX > this.thread.browser.screenWidth - ( this.thread.browser.cursorView.getWidth() / 2 ) ) {
				this.thread.browser.cursorView.setX( this.thread.browser.screenWidth - ( this.thread.browser.cursorView.getWidth() / 2 ) );
			}
			if ( newX < 0 - ( this.thread.browser.cursorView.getWidth() / 2 ) ) {
				this.thread.browser.cursorView.setX( 0 - ( this.thread.browser.cursorView.getWidth() / 2 ) );
			}

			if ( newY > ( this.thread.browser.screenHeight - ( this.thread.browser.cursorView.getHeight() / 2 ) ) ) {
				this.thread.browser.cursorView.setY( this.thread.browser.screenHeight - ( this.thread.browser.cursorView.getHeight() / 2 ) );
			}
			if ( newY < 0 - ( this.thread.browser.cursorView.getHeight() / 2 ) ) {
				this.thread.browser.cursorView.setY( 0 - ( this.thread.browser.cursorView.getHeight() / 2 ) );
			}
		}
	}
}
