/*
 * Each call passes straight to native code; nothing here keeps state or checks arguments.
 */
package com.solsatra.android.ANMP.GloftZOHM.GLUtils;

/**
 * The game's tracking lives in the native engine; these calls hand it the launch and focus events.
 */
public class Tracking
{
	public static native void init();

	public static native void onLaunchGame(int type);

	public static native void setFlag(int flag);
}
