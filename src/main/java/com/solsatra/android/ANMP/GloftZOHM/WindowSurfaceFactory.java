/*
 * GLSurfaceView calls createWindowSurface and destroySurface around the life of each surface, and
 * this factory mirrors the current EGLSurface in view.eglSurface. Between a destroy and the next
 * create the field is null.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes and destroys the window surface of the GL view and keeps it in GL2JNIView.eglSurface.
 */
final class WindowSurfaceFactory implements android.opengl.GLSurfaceView.EGLWindowSurfaceFactory
{
	final GL2JNIView view;

	WindowSurfaceFactory(GL2JNIView view)
	{
		this.view = view;
	}

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow)
	{
		// The attribute list is null; if creation fails, EGL returns EGL_NO_SURFACE, which is
		// stored and returned as is.
		view.eglSurface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		return view.eglSurface;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
	{
		egl.eglDestroySurface(display, surface);
		view.eglSurface = null;
	}
}
