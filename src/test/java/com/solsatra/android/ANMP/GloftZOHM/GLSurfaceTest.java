/*
 * Tests the GL view's EGL hooks against an EGL10 proxy that records every call's arguments and
 * answers from this test's fields. The config chooser is fed through the configs and attribs
 * fields, extensions controls whether the NV coverage extension is present, and errors sets how
 * many errors eglGetError reports before it answers success. A second test checks which contexts
 * the context factory creates and shares, how setCurrentContext2 binds and unbinds them, the
 * window surface factory, and the pausing of the renderer.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.opengl.GLSurfaceView.EGLConfigChooser;
import android.opengl.GLSurfaceView.EGLContextFactory;
import android.opengl.GLSurfaceView.EGLWindowSurfaceFactory;
import android.opengl.GLSurfaceView.Renderer;

import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;
import com.solsatra.host.GpuStandIn;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's GL view on an EGL fake: config choice, contexts, surfaces, the renderer. */
@RunWith(RobolectricTestRunner.class)
public class GLSurfaceTest
{
	/**
	 * A key's position in this list picks the value of the config's array that eglGetConfigAttrib
	 * returns. The last key, at index 6, always answers 1. A key that is not listed makes the call
	 * return false.
	 */
	static final List<Integer> KEYS = asList(12324, 12323, 12322, 12321, 12325, 0x30E1, 0x30E0);
	final Map<EGLConfig, int[]> attribs = new HashMap<>();
	final List<EGLConfig> configs = new ArrayList<>();
	/**
	 * The argument arrays of every EGL call, kept in call order under the method name.
	 */
	final Map<String, List<Object[]>> calls = new HashMap<>();
	final EGLDisplay display = new EGLDisplay() {};
	String extensions = "";
	/**
	 * eglGetError answers EGL_BAD_ACCESS while this count is above zero and counts it down on each
	 * call. With a count of 2, the first two calls report an error and the third reports success.
	 */
	int errors;

	final EGL10 egl = (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (p, m, a) ->
	{
		calls.computeIfAbsent(m.getName(), k -> new ArrayList<>()).add(a);
		switch (m.getName())
		{
		case "eglQueryString":
			return extensions;
		case "eglGetError":
			return errors-- > 0 ? EGL10.EGL_BAD_ACCESS : EGL10.EGL_SUCCESS;
		case "eglChooseConfig":
			// A null array means the caller is asking only for the count. Otherwise the configs
			// are copied into the array it passed.
			if (a[2] != null)
				configs.toArray((EGLConfig[]) a[2]);
			((int[]) a[4])[0] = configs.size();
			return true;
		case "eglGetConfigAttrib":
			int i = KEYS.indexOf(a[2]);
			if (i >= 0)
				((int[]) a[3])[0] = i > 5 ? 1 : attribs.get(a[1])[i];
			return i >= 0;
		case "eglCreateContext":
			return new EGLContext() { public GL getGL() { return null; } };
		default:
			// Every other boolean EGL call succeeds, and every other call gets a new EGLSurface.
			return m.getReturnType() == boolean.class ? true : new EGLSurface() {};
		}
	});

	/** Red, green, blue, alpha, depth, NV coverage samples (in one buffer). */
	EGLConfig config(int... values)
	{
		EGLConfig config = new EGLConfig() {};
		attribs.put(config, values);
		return config;
	}

	EGLConfig choose()
	{
		// Reads the chooser that Game.glView was configured with, by reflection, and runs it
		// against the proxy.
		return ((EGLConfigChooser) getField(Game.glView, "mEGLConfigChooser")).chooseConfig(egl, display);
	}

	@Test
	public void chooserPicksColourDepthAndSamples()
	{
		GameHost.startGame();
		EGLConfig d16 = config(8, 8, 8, 0, 16, 0), d24 = config(8, 8, 8, 0, 24, 0);
		configs.addAll(asList(config(5, 6, 5, 0, 24, 0), config(8, 8, 8, 8, 24, 0), d16, d24));
		GL2JNILib.colorBits = 24; // as the engine sets it in getViewSettings
		// With 24 colour bits, the 5-6-5 config and the one with 8 alpha bits are passed over, and
		// the deeper of the two 8-8-8 configs, d24, is chosen.
		assertSame(d24, choose());
		// A single choice asks the engine for initGL and then getViewSettings, in that order.
		assertEquals("[initGL, getViewSettings]", EngineRecord.names().toString());
		configs.remove(d24);
		assertSame(d16, choose());
		// The chooser stores the chosen config's depth, so without d24 depthBits becomes 16.
		assertEquals(16, GL2JNILib.depthBits);
		// Samples count with NV coverage only: an exact count at once, else the nearest nonzero.
		configs.clear();
		configs.addAll(asList(config(8, 8, 8, 0, 24, 8), config(8, 8, 8, 0, 24, 2), config(8, 8, 8, 0, 24, 4)));
		GL2JNILib.sampleCount = 3;
		// Without the NV extension the requested sample count is ignored and the first matching
		// config, with 8 samples, is chosen.
		assertSame(configs.get(0), choose());
		extensions = "EGL_KHR_image EGL_NV_coverage_sample";
		// With the extension, a request for 3 finds no exact match, so the nearest nonzero count,
		// 2, wins.
		assertSame(configs.get(1), choose());
		GL2JNILib.sampleCount = 4;
		assertSame(configs.get(2), choose());
	}

	@Test
	public void factoriesBindingAndRenderer()
	{
		GameHost.startGame();
		GL2JNIView view = Game.glView;
		EGLConfig config = config();
		EGLContext main = ((EGLContextFactory) getField(view, "mEGLContextFactory")).createContext(egl, display, config);
		assertSame(egl, view.egl);
		assertSame(display, view.eglDisplay);
		List<Object[]> made = calls.get("eglCreateContext");
		// Three contexts are created: the first shares with nothing, and the other two share with
		// the first.
		assertEquals(asList(EGL10.EGL_NO_CONTEXT, main, main), asList(made.get(0)[2], made.get(1)[2], made.get(2)[2]));
		// The third context is created with the attribute list checked here, which ends in
		// EGL_NONE.
		assertArrayEquals(new int[] { 0x3098, 2, EGL10.EGL_NONE }, (int[]) made.get(2)[3]);
		// The second pbuffer surface created is 1 by 1.
		assertArrayEquals(new int[] { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE }, (int[]) calls.get("eglCreatePbufferSurface").get(1)[2]);
		assertTrue(view.setCurrentContext2(1));
		assertFalse(view.setCurrentContext2(2));
		assertTrue(view.setCurrentContext2(-1));
		// Only two eglMakeCurrent calls are made. Index 1 binds surface 1 for both drawing and
		// reading with context 1, index 2 makes no call at all, and -1 releases everything.
		assertArrayEquals(new Object[] { display, view.eglSurfaces[1], view.eglSurfaces[1], view.eglContexts[1], display,
				EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT }, calls.get("eglMakeCurrent").stream().flatMap(Arrays::stream).toArray());
		assertSame(((EGLWindowSurfaceFactory) getField(view, "mEGLWindowSurfaceFactory")).createWindowSurface(egl, display, config, null), view.eglSurface);
		// checkEglError drains the pending errors and says whether there were any.
		errors = 2;
		// The first check reads and clears both pending errors and answers false, so the next
		// check finds none and answers true.
		assertFalse(GL2JNIView.checkEglError("test", egl));
		assertTrue(GL2JNIView.checkEglError("test", egl));

		// The view's renderer goes through surface creation, a 640 by 360 resize and one frame,
		// which the engine records as three calls.
		Renderer renderer = GpuStandIn.surface(view, 640, 360);
		assertEquals("[surfaceCreated(), resize(640, 360), step()]", EngineRecord.calls().toString());
		view.pauseRendering();
		renderer.onDrawFrame(null);
		assertTrue(GL2JNIView.renderingPaused);
		view.resumeRendering();
		renderer.onDrawFrame(null);
		// Only two steps are recorded, the first frame's and the one after resuming. The frame
		// drawn while paused never stepped the engine.
		assertEquals(2, EngineRecord.calls("step").size());
	}
}
