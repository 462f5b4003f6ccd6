/*
 * GLSurfaceView calls createContext and destroyContext on its GL thread. createContext also fills
 * the view's egl, eglDisplay, eglContexts and eglSurfaces, which setCurrentContext2 relies on. The
 * extra contexts are created with the main context as their share context, so objects such as
 * textures made on one are visible on the others. destroyContext tears them down before the main
 * context.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes the OpenGL ES 2 context of the GL thread and, sharing its objects, the contexts that
 * GL2JNIView.setCurrentContext2 binds, each with a 1x1 pixel buffer.
 */
final class ContextFactory implements android.opengl.GLSurfaceView.EGLContextFactory
{
	final GL2JNIView view;

	ContextFactory(GL2JNIView view)
	{
		this.view = view;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config)
	{
		int[] attribs = { GL2JNIView.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		GL2JNIView.checkEglError("createContext", egl);
		view.egl = egl;
		view.eglDisplay = display;
		// Two shared contexts, each with its own pbuffer. A new GL thread replaces the arrays with
		// fresh ones.
		view.eglContexts = new EGLContext[2];
		view.eglSurfaces = new EGLSurface[2];
		for (int i = 0; i < view.eglContexts.length; i++)
		{
			view.eglContexts[i] = egl.eglCreateContext(display, config, context, attribs);
			view.eglSurfaces[i] = egl.eglCreatePbufferSurface(display, config, GL2JNIView.pbufferAttribs);
		}
		GL2JNIView.checkEglError("createContext (shared)", egl);
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context)
	{
		// Null after an earlier destroy, so a second call destroys only the context it is given.
		if (view.eglContexts != null)
		{
			for (int i = 0; i < view.eglContexts.length; i++)
			{
				egl.eglDestroySurface(display, view.eglSurfaces[i]);
				egl.eglDestroyContext(display, view.eglContexts[i]);
			}
			view.eglContexts = null;
			view.eglSurfaces = null;
		}
		egl.eglDestroyContext(display, context);
	}
}
