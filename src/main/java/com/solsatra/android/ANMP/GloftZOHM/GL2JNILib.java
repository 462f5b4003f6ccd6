/*
 * Game.instance must be set before init, which builds the GL view on it. The static fields start
 * at zero and hold the engine's view settings only after getViewSettings has run, so any choice
 * made from them has to wait for that call.
 */
package com.solsatra.android.ANMP.GloftZOHM;

/**
 * The Java side of the engine's GL entry points. The native methods belong to the engine, which
 * fills the view settings below during getViewSettings.
 */
public class GL2JNILib
{
	public static int colorBits;
	public static int depthBits;
	public static int stencilBits;
	public static int sampleCount;
	public static int extendedConfigMode;

	/**
	 * Creates the GL view and makes it the content view, so the layouts Game adds later stack
	 * above it.
	 */
	public static void init()
	{
		Game.glView = new GL2JNIView(Game.instance, false);
		Game.instance.setContentView(Game.glView);
	}

	public static native void resume();

	public static native void pause();

	public static native void initGL();

	public static native void getViewSettings();

	public static native void surfaceCreated();

	public static native void resize(int width, int height);

	public static native void step();
}
