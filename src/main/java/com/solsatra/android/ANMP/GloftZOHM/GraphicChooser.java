/*
 * A short-lived activity between launches. onCreate gives GlRenderer a GL surface. GlRenderer
 * stores glRenderer and calls onGlInfoRead on the GL thread, which copies it into gpuInfo and sets
 * isChosen. It then switches to the UI thread to start Game with the same extras and finish.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Shows a GL surface only to read the GPU's renderer string through GlRenderer. Once it is read,
 * the graphics choice is made and Game is started again with the extras this activity was given.
 */
public class GraphicChooser extends Activity
{
	public static boolean isChosen = false;
	public static String gpuInfo = "";
	public static String glRenderer = null;

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		GLSurfaceView surfaceView = new GLSurfaceView(this);
		surfaceView.setRenderer(new GlRenderer(this, 16, 16));
		setContentView(surfaceView);
	}

	/**
	 * Called on the GL thread once GlRenderer has stored the renderer string.
	 */
	void onGlInfoRead(int phase)
	{
		gpuInfo = glRenderer;
		isChosen = true;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Intent intent = new Intent();
				// Game is addressed as the package name plus .Game, so it must live in the app's
				// own package.
				intent.setClassName(getPackageName(), getPackageName() + ".Game");
				intent.putExtras(getIntent());
				startActivity(intent);
				finish();
			}
		});
	}
}
