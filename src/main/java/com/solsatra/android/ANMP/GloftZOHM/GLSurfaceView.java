package com.solsatra.android.ANMP.GloftZOHM;

import android.content.Context;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL surface: android.opengl.GLSurfaceView under the short names GL2JNIView calls. a()
 * and b() pause and resume the GL thread. pauseRendering asks the GL thread to stop drawing, and
 * the renderer acknowledges it on that thread by setting renderingPaused; resumeRendering clears
 * both flags.
 */
class GLSurfaceView extends android.opengl.GLSurfaceView
{
	static volatile boolean pauseRequested = false;
	static volatile boolean renderingPaused = false;

	GLSurfaceView(Context context)
	{
		super(context);
	}

	public void a()
	{
		onPause();
	}

	public void b()
	{
		onResume();
	}

	final void a(ContextFactory factory)
	{
		setEGLContextFactory(factory);
	}

	final void a(WindowSurfaceFactory factory)
	{
		setEGLWindowSurfaceFactory(factory);
	}

	final void a(EGLConfigChooser chooser)
	{
		setEGLConfigChooser(chooser);
	}

	final void a(Renderer renderer)
	{
		setRenderer(renderer);
	}

	public void pauseRendering()
	{
		pauseRequested = true;
	}

	public void resumeRendering()
	{
		pauseRequested = false;
		renderingPaused = false;
	}

	/**
	 * Hands surface creation, size and each frame to the engine. While a pause is requested or
	 * acknowledged, frames are skipped.
	 */
	static class Renderer implements android.opengl.GLSurfaceView.Renderer
	{
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			GL2JNILib.surfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			GL2JNILib.resize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl)
		{
			if (pauseRequested || renderingPaused)
			{
				renderingPaused = true;
				return;
			}
			GL2JNILib.step();
		}
	}
}
