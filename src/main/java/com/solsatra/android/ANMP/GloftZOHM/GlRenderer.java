/*
 * Draws nothing but a cleared frame. On surface creation it reads the GL renderer string and
 * stores it in GraphicChooser's static glRenderer field. It then notifies the chooser with phase
 * 0.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Inner class for the GLSurfaceView.Render implementation, used only to get the GL renderer information
final class GlRenderer implements android.opengl.GLSurfaceView.Renderer {
	GraphicChooser	chooser;

	final int		initialPhase	= 0;

	final int		readyPhase		= 1;

	final int		colorBits;

	final int		depthBits;

	public GlRenderer( GraphicChooser chooser, int colorBits, int depthBits ) {
		this.chooser = chooser;
		this.colorBits = colorBits;
		this.depthBits = depthBits;
	}

	private void readGlRenderer( GL10 gl ) {
		gl.glGetString( GL10.GL_EXTENSIONS );
		String renderer = gl.glGetString( GL10.GL_RENDERER );
		// The static field is set before onGlInfoRead, so the chooser can already read it inside
		// that callback.
		GraphicChooser.glRenderer = renderer;
		this.chooser.onGlInfoRead( initialPhase );
	}

	@Override
	public final void onDrawFrame( GL10 gl ) {
		gl.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );
	}

	@Override
	public final void onSurfaceChanged( GL10 gl, int width, int height ) {
		gl.glViewport( 0, 0, width, height );
	}

	@Override
	public final void onSurfaceCreated( GL10 gl, EGLConfig config ) {
		readGlRenderer( gl );
	}
}
