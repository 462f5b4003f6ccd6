/*
 * GPU stand-in: no GL surface exists under Robolectric. This GL10 answers the renderer name and
 * the extension list, and does nothing for every other call; ShadowGLES10 answers the same strings
 * to GLES10.glGetString. The start hands it to each GL view's renderer as its surface.
 */
package com.solsatra.host;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class GpuStandIn
{
	public static final String RENDERER = "Stand-in GPU";
	public static final String EXTENSIONS = "GL_OES_compressed_ETC1_RGB8_texture GL_OES_depth24";

	private GpuStandIn()
	{
	}

	static String glGetString(int name)
	{
		switch (name)
		{
		case GL10.GL_RENDERER:
			return RENDERER;
		case GL10.GL_EXTENSIONS:
			return EXTENSIONS;
		default:
			return null;
		}
	}

	/** A GL10 whose glGetString answers as above; every other call does nothing. */
	public static GL10 gl()
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler()
				{
					@Override
					public Object invoke(Object proxy, Method method, Object[] args)
					{
						if (method.getName().equals("glGetString"))
							return glGetString((Integer) args[0]);
						Class<?> type = method.getReturnType();
						if (type == boolean.class)
							return false;
						// glGetError arrives here and always answers 0 (GL_NO_ERROR).
						if (type == int.class)
							return 0;
						return null;
					}
				});
	}

	/**
	 * Gives the renderer of a GL view its surface: created, sized, and one frame drawn.
	 */
	public static android.opengl.GLSurfaceView.Renderer surface(android.opengl.GLSurfaceView view, int width, int height)
	{
		try
		{
			Field field = android.opengl.GLSurfaceView.class.getDeclaredField("mRenderer");
			field.setAccessible(true);
			android.opengl.GLSurfaceView.Renderer renderer = (android.opengl.GLSurfaceView.Renderer) field.get(view);
			GL10 gl = gl();
			// A real GLSurfaceView passes an EGLConfig and runs these on its GL thread; here it is
			// null and they run once on the caller's thread.
			renderer.onSurfaceCreated(gl, null);
			renderer.onSurfaceChanged(gl, width, height);
			renderer.onDrawFrame(gl);
			return renderer;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
