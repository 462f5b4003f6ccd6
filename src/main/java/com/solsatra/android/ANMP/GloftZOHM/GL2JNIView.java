/*
 * Sets up an OpenGL ES surface whose EGL config is chosen from settings held in GL2JNILib, runs
 * the engine's surface, resize and per-frame calls on the GL thread, and forwards focus and touch
 * input to Game and GL2JNILib. Touch events take one of three paths: a touchpad path that folds
 * positions onto two fixed pointer ids, a path that forwards raw pointer ids when
 * Game.isXperiaPlay is set, and a general path that handles only the first two pointers and can
 * track them in two TouchZone slots. Focus changes pause and resume the engine and voice layer,
 * guarded by Game.instance.gamePaused so each runs once per change.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hosts the game's GL surface and turns Android touch and window focus events into calls on Game
 * and GL2JNILib. pauseRendering asks the GL thread to stop drawing, and the renderer acknowledges
 * it on that thread by setting renderingPaused; resumeRendering clears both flags.
 */
class GL2JNIView extends GLSurfaceView {
	/**
	 * Written by pauseRendering and resumeRendering and read on the GL thread in onDrawFrame;
	 * volatile so each thread sees the other's writes without locking.
	 */
	static volatile boolean pauseRequested = false;
	/**
	 * Once set, it stays set until resumeRendering clears it, so onDrawFrame keeps skipping frames
	 * even if pauseRequested alone were cleared.
	 */
	static volatile boolean renderingPaused = false;
	public static boolean ready;
	private static final boolean debugEnabled = false;
	static String logTag = "GL2JNIView";
	static int EGL_COVERAGE_BUFFERS_NV = 0x30E0;
	static int EGL_COVERAGE_SAMPLES_NV = 0x30E1;
	static int stencilBufferAttr = 12514;
	static int depthBufferAttr = 12515;
	static int glesRenderableBit = 4;
	static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	/**
	 * Attribute list for a 1 by 1 pbuffer, as key/value pairs ending in EGL_NONE.
	 */
	static int[] pbufferAttribs = { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE };
	/**
	 * Counts errors drained within one checkEglError call; it is static and shared by every
	 * caller.
	 */
	private static int eglErrorCount = 0;
	/**
	 * Last focus state given to onWindowFocusChanged, except for calls swallowed by the
	 * Game.externalKeyPressed check.
	 */
	public static boolean windowFocused = true;
	EGL10 egl = null;
	EGLDisplay eglDisplay = null;
	EGLSurface eglSurface = null;
	EGLContext[] eglContexts = null;
	EGLSurface[] eglSurfaces = null;
	boolean invertActive = false;
	/**
	 * Two slots used only when Game.isNeedUsedTouchZone() is true: the left slot reports as
	 * pointer id 0 and the right as id 1, whatever the Android pointer ids are. Game.instance is
	 * read when the view is constructed.
	 */
	TouchZone leftTouchZone = new TouchZone(Game.instance, 0.0F, 0.0F);
	TouchZone rightTouchZone = new TouchZone(Game.instance, 0.0F, 0.0F);

	public GL2JNIView(Context context, boolean translucent) {
		super(context);
		if (translucent) {
			// The window surface keeps an alpha channel.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		// The context factory, surface factory and config chooser are set before setRenderer,
		// because GLSurfaceView rejects these setters once a renderer is set.
		setEGLContextFactory(new ContextFactory(this));
		setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
		setEGLConfigChooser(new ConfigChooser());
		setRenderer(new Renderer());
	}

	/**
	 * Repeats the constructor's setup. GLSurfaceView accepts setRenderer only once per view, so
	 * calling this on a view already built by the constructor throws IllegalStateException.
	 */
	private void configureSurface(boolean translucent) {
		if (translucent) {
			// The window surface keeps an alpha channel.
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextFactory(new ContextFactory(this));
		setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
		setEGLConfigChooser(new ConfigChooser());
		setRenderer(new Renderer());
	}

	/**
	 * Returns true when no EGL error was pending and false when at least one was drained. If more
	 * than 100 errors drain in a row it returns true at once with the counter left above 100, so
	 * the next call skips draining, resets the counter and also returns true.
	 */
	static boolean checkEglError(String msg, EGL10 egl) {
		boolean noError = true;
		if (eglErrorCount == 0) {
			// drain all pending errors
			while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
				if (++eglErrorCount > 100) {
					return true;
				}
				noError = false;
			}
		}
		eglErrorCount = 0;
		return noError;
	}

	/**
	 * Scales view pixels into game space before forwarding, truncating toward zero. For example, a
	 * scaleFactor of 1.5 turns x 300 into 200.
	 */
	private static void nativeOnTouch(int action, int x, int y, int pointerId) {
		Game.nativeOnTouch(action, (int) (x / Game.scaleFactor), (int) (y / Game.scaleFactor), pointerId);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	/**
	 * A negative idx detaches any current context and surface from this thread. Otherwise it binds
	 * eglSurfaces[idx] for both drawing and reading with eglContexts[idx]; the result is
	 * eglMakeCurrent's, and checkEglError only drains the error queue. Any exception, such as an
	 * index past either array or arrays not yet assigned, gives false.
	 */
	public final boolean setCurrentContext2(int idx) {
		try {
			if (idx < 0) {
				return this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			}
			boolean result = this.egl.eglMakeCurrent(this.eglDisplay, this.eglSurfaces[idx], this.eglSurfaces[idx], this.eglContexts[idx]);
			checkEglError("setCurrentContext(" + idx + ")", this.egl);
			return result;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	/**
	 * Always returns true, so every event sequence is claimed by this view. Action codes sent to
	 * nativeOnTouch are 1 for a press, 2 for a move and 0 for a release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int cnt;
		int i;
		int pId;
		// Touchpad path: x up to 360 maps to pointer id 60 and x from 620 to id 61, through
		// x*82/360 + 70 (plus 480 for 61) and 427 - y*82/360 (plus 5 for 61). For example x 180, y
		// 360 becomes pointer 60 at (111, 345) before nativeOnTouch divides by Game.scaleFactor.
		if (InputDevice.SOURCE_TOUCHPAD == event.getSource() && Game.touchpadSupported) {
			int action = event.getAction();
			// getAction packs the pointer index in bits 8-15 and the action in bits 0-7.
			int actionMasked = action & MotionEvent.ACTION_MASK;
			int count = event.getPointerCount();
			int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// Compared against the full action, so this fires only for the first pointer; later
			// pointers arrive as ACTION_POINTER_DOWN below. The try blocks drop any exception from
			// reading a pointer.
			if (action == MotionEvent.ACTION_DOWN) {
				try {
					if (((int) event.getX(0)) <= 360) {
						nativeOnTouch(1, ((int) event.getX(0)) * 82 / 360 + 70, 427 - ((int) event.getY(0)) * 82 / 360, 60);
					} else if (((int) event.getX(0)) >= 620) {
						nativeOnTouch(1, ((int) event.getX(0)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(0)) * 82 / 360 + 5, 61);
					}
				} catch (Exception e) {
				}
			}
			if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
				try {
					if (((int) event.getX(actionIndex)) <= 360) {
						nativeOnTouch(1, ((int) event.getX(actionIndex)) * 82 / 360 + 70, 427 - ((int) event.getY(actionIndex)) * 82 / 360, 60);
					} else if (((int) event.getX(actionIndex)) >= 620) {
						nativeOnTouch(1, ((int) event.getX(actionIndex)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(actionIndex)) * 82 / 360 + 5, 61);
					}
				} catch (Exception e) {
				}
			}
			// actionIndex is 0 here because ACTION_MOVE carries no index bits, so pointer 0 is
			// reported once before the loop and again inside it. A pointer with x from 361 to 499
			// releases id 60 and one from 501 to 619 releases id 61; x exactly 500 sends nothing.
			if (action == MotionEvent.ACTION_MOVE) {
				if (((int) event.getX(actionIndex)) <= 360) {
					nativeOnTouch(2, ((int) event.getX(actionIndex)) * 82 / 360 + 70, 427 - ((int) event.getY(actionIndex)) * 82 / 360, 60);
				} else if (((int) event.getX(actionIndex)) >= 620) {
					nativeOnTouch(2, ((int) event.getX(actionIndex)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(actionIndex)) * 82 / 360 + 5, 61);
				} else if (((int) event.getX(actionIndex)) < 500 && ((int) event.getX(actionIndex)) > 360) {
					nativeOnTouch(0, ((int) event.getX(actionIndex)) * 82 / 360 + 70, 427 - ((int) event.getY(actionIndex)) * 82 / 360, 60);
				} else if (((int) event.getX(actionIndex)) > 500 && ((int) event.getX(actionIndex)) < 620) {
					nativeOnTouch(0, ((int) event.getX(actionIndex)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(actionIndex)) * 82 / 360 + 5, 61);
				}
				for (i = 0; i < count; i++) {
					pId = event.getPointerId(i);
					if (((int) event.getX(i)) <= 360) {
						nativeOnTouch(2, ((int) event.getX(i)) * 82 / 360 + 70, 427 - ((int) event.getY(i)) * 82 / 360, 60);
					} else if (((int) event.getX(i)) >= 620) {
						nativeOnTouch(2, ((int) event.getX(i)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(i)) * 82 / 360 + 5, 61);
					} else if (((int) event.getX(i)) < 500 && ((int) event.getX(i)) > 360) {
						nativeOnTouch(0, ((int) event.getX(i)) * 82 / 360 + 70, 427 - ((int) event.getY(i)) * 82 / 360, 60);
					} else if (((int) event.getX(i)) > 500 && ((int) event.getX(i)) < 620) {
						nativeOnTouch(0, ((int) event.getX(i)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(i)) * 82 / 360 + 5, 61);
					}
				}
			}
			if (actionMasked == MotionEvent.ACTION_POINTER_UP) {
				try {
					if (((int) event.getX(actionIndex)) <= 360) {
						nativeOnTouch(0, ((int) event.getX(actionIndex)) * 82 / 360 + 70, 427 - ((int) event.getY(actionIndex)) * 82 / 360, 60);
					} else if (((int) event.getX(actionIndex)) >= 620) {
						nativeOnTouch(0, ((int) event.getX(actionIndex)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(actionIndex)) * 82 / 360 + 5, 61);
					}
				} catch (Exception e) {
				}
			}
			// Releases id 60 or 61 for every pointer still reported; pointers in the middle band
			// send nothing.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				for (i = 0; i < count; i++) {
					pId = event.getPointerId(i);
					try {
						if (((int) event.getX(i)) <= 360) {
							nativeOnTouch(0, ((int) event.getX(i)) * 82 / 360 + 70, 427 - ((int) event.getY(i)) * 82 / 360, 60);
						} else if (((int) event.getX(i)) >= 620) {
							nativeOnTouch(0, ((int) event.getX(i)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(i)) * 82 / 360 + 5, 61);
						}
					} catch (Exception e) {
					}
				}
			}
		} else {
			// This block does not return, so the general handling below also runs for the same
			// event and may forward it again with different ids.
			if (Game.isXperiaPlay) {
				int specialAction = event.getAction();
				int specialMasked = specialAction & MotionEvent.ACTION_MASK;
				cnt = event.getPointerCount();
				int specialIndex = (specialAction & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				if (specialAction == MotionEvent.ACTION_UP || specialAction == MotionEvent.ACTION_CANCEL) {
					for (i = 0; i < cnt; i++) {
						pId = event.getPointerId(i);
						nativeOnTouch(0, (int) event.getX(i), (int) event.getY(i), pId);
					}
				}
				if (specialAction == MotionEvent.ACTION_DOWN) {
					nativeOnTouch(1, (int) event.getX(0), (int) event.getY(0), 0);
				}
				if (specialAction == MotionEvent.ACTION_MOVE) {
					for (i = 0; i < cnt; i++) {
						pId = event.getPointerId(i);
						nativeOnTouch(2, (int) event.getX(i), (int) event.getY(i), pId);
					}
				}
				if (specialMasked == MotionEvent.ACTION_POINTER_UP) {
					pId = event.getPointerId(specialIndex);
					nativeOnTouch(0, (int) event.getX(specialIndex), (int) event.getY(specialIndex), pId);
				}
				if (specialMasked == MotionEvent.ACTION_POINTER_DOWN) {
					pId = event.getPointerId(specialIndex);
					nativeOnTouch(1, (int) event.getX(specialIndex), (int) event.getY(specialIndex), pId);
				}
			}
			// General path: only events whose pointer index is 0 or 1 are handled, so third and
			// later pointers never reach the engine.
			int action = event.getAction();
			int actionMasked = action & MotionEvent.ACTION_MASK;
			cnt = event.getPointerCount();
			int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// The final release clears both ids 0 and 1 at the first pointer's position, whichever
			// of them were down, and in zone mode also empties both slots and the invert flag.
			if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && actionIndex <= 1) {
				if (Game.isNeedUsedTouchZone()) {
					float x = event.getX(0);
					float y = event.getY(0);
					nativeOnTouch(0, (int) x, (int) y, 0);
					nativeOnTouch(0, (int) x, (int) y, 1);
					this.leftTouchZone.active = false;
					this.leftTouchZone.reset();
					this.rightTouchZone.active = false;
					this.rightTouchZone.reset();
					this.invertActive = false;
				} else {
					nativeOnTouch(0, (int) event.getX(0), (int) event.getY(0), 0);
					nativeOnTouch(0, (int) event.getX(0), (int) event.getY(0), 1);
				}
			}
			if (action == MotionEvent.ACTION_MOVE && actionIndex <= 1) {
				int x2;
				int y2;
				// Each pointer is routed by slot, not by Android id: inside the active right slot
				// it moves id 1, inside the active left slot id 0. Outside both, invert mode
				// re-presses id 0 at the new point; otherwise, when exactly one slot is active, id
				// 0 is released and id 1 pressed there, leaving only the right slot active. With
				// both slots active and neither containing the point, the pointer is ignored.
				if (Game.isNeedUsedTouchZone()) {
					i = 0;
					while (i < cnt) {
						pId = event.getPointerId(i);
						x2 = (int) event.getX(i);
						y2 = (int) event.getY(i);
						if (this.rightTouchZone.active && this.rightTouchZone.contains(x2, y2)) {
							this.rightTouchZone.set(x2, y2);
							nativeOnTouch(2, x2, y2, 1);
						} else if (this.leftTouchZone.active && this.leftTouchZone.contains(x2, y2)) {
							this.leftTouchZone.set(x2, y2);
							nativeOnTouch(2, x2, y2, 0);
						} else if (Game.isNeedInvertTouchZone()) {
							this.leftTouchZone.set(x2, y2);
							nativeOnTouch(1, x2, y2, 0);
							nativeOnTouch(2, x2, y2, 0);
						} else if ((this.leftTouchZone.active && !this.rightTouchZone.active) || (!this.leftTouchZone.active && this.rightTouchZone.active)) {
							nativeOnTouch(0, x2, y2, 0);
							this.leftTouchZone.active = false;
							this.leftTouchZone.reset();
							nativeOnTouch(1, x2, y2, 1);
							this.rightTouchZone.active = true;
							this.rightTouchZone.set(x2, y2);
						}
						i = i + 1;
					}
				} else {
					i = 0;
					while (i < cnt) {
						pId = event.getPointerId(i);
						nativeOnTouch(2, (int) event.getX(i), (int) event.getY(i), pId);
						i = i + 1;
					}
				}
			}
			// In zone mode only an active slot that contains the lifted pointer is released; if
			// neither does, nothing is sent. Otherwise the pointer index itself serves as the id.
			if (actionMasked == MotionEvent.ACTION_POINTER_UP && actionIndex <= 1) {
				if (Game.isNeedUsedTouchZone()) {
					float x = event.getX(actionIndex);
					float y = event.getY(actionIndex);
					if (this.leftTouchZone.active && this.leftTouchZone.contains(x, y)) {
						nativeOnTouch(0, (int) x, (int) y, 0);
						this.leftTouchZone.active = false;
						this.leftTouchZone.reset();
					} else if (this.rightTouchZone.active && this.rightTouchZone.contains(x, y)) {
						nativeOnTouch(0, (int) x, (int) y, 1);
						this.rightTouchZone.active = false;
						this.rightTouchZone.reset();
					}
				} else {
					nativeOnTouch(0, (int) event.getX(actionIndex), (int) event.getY(actionIndex), actionIndex);
				}
			}
			// The first pointer always takes the left slot, id 0.
			if (action == MotionEvent.ACTION_DOWN && actionIndex <= 1) {
				if (Game.isNeedUsedTouchZone()) {
					float x = event.getX(0);
					float y = event.getY(0);
					this.leftTouchZone.active = true;
					this.leftTouchZone.set(x, y);
					nativeOnTouch(1, (int) x, (int) y, 0);
				} else {
					nativeOnTouch(1, (int) event.getX(0), (int) event.getY(0), 0);
				}
			}
			if (actionMasked == MotionEvent.ACTION_POINTER_DOWN && actionIndex <= 1) {
				if (Game.isNeedUsedTouchZone()) {
					float x = event.getX(actionIndex);
					float y = event.getY(actionIndex);
					// In invert mode the other pointer's position is used: a new pointer at index
					// 0 takes index 1's position and sets invertActive, and a following one at
					// index 1 takes index 0's position and clears it.
					if (Game.isNeedInvertTouchZone()) {
						if (actionIndex == 0) {
							this.invertActive = true;
							x = event.getX(1);
							y = event.getY(1);
						}
						if (this.invertActive && actionIndex == 1) {
							this.invertActive = false;
							x = event.getX(0);
							y = event.getY(0);
						}
					}
					// The press goes to the left slot when it is free, else to the right; with
					// both active it is dropped.
					if (!this.leftTouchZone.active) {
						this.leftTouchZone.active = true;
						this.leftTouchZone.set(x, y);
						nativeOnTouch(1, (int) x, (int) y, 0);
					} else if (!this.rightTouchZone.active) {
						this.rightTouchZone.active = true;
						this.rightTouchZone.set(x, y);
						nativeOnTouch(1, (int) x, (int) y, 1);
					}
				} else {
					nativeOnTouch(1, (int) event.getX(actionIndex), (int) event.getY(actionIndex), actionIndex);
				}
			}
		}
		return true;
	}

	/**
	 * A pending Game.externalKeyPressed swallows exactly one focus change: the flag is cleared and
	 * neither windowFocused nor the superclass sees the change.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (Game.externalKeyPressed) {
			Game.externalKeyPressed = false;
			return;
		}
		windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// On gaining focus, a pending relaunch of GLLive takes the place of the resume steps
			// below; nativeVoxResume runs either way.
			if (GLiveMain.relaunchOnFocus) {
				Game.launchGLLive(Game.glLiveLanguage, false);
			} else {
				GL2JNILib.resume();
				// The welcome screen is relaunched only on a pending resume after it was both
				// launched and closed. wsClosed and hasResumed are cleared on every such gain.
				if (Game.hasResumed) {
					if (Game.welcomeScreenLaunched && Game.wsClosed) {
						Game.welcomeScreenLaunched = false;
						Game.launchWelcomeScr();
					}
					Game.wsClosed = false;
				}
				Game.hasResumed = false;
			}
			Game.nativeVoxResume();
		}
		// gamePaused makes pause run once per focus loss and resume once per regain.
		// nativeVoxSuspend still runs on every loss. On a regain GL2JNILib.resume can therefore
		// run both here and above.
		if (Game.instance.gameStarted) {
			if (hasFocus && Game.instance.gamePaused) {
				Game.instance.gamePaused = false;
				GL2JNILib.resume();
			} else if (!hasFocus && !Game.instance.gamePaused) {
				Game.instance.gamePaused = true;
				GL2JNILib.pause();
				Game.nativeVoxSuspend();
			} else if (!hasFocus && Game.instance.gamePaused) {
				Game.nativeVoxSuspend();
			}
		}
	}

	/**
	 * Returns at once; frames stop only at the GL thread's next onDrawFrame.
	 */
	public void pauseRendering() {
		pauseRequested = true;
	}

	/**
	 * Both flags must be cleared, because onDrawFrame keeps returning early while either one is
	 * set.
	 */
	public void resumeRendering() {
		pauseRequested = false;
		renderingPaused = false;
	}

	/**
	 * Hands surface creation, size and each frame to the engine. While a pause is requested or
	 * acknowledged, frames are skipped.
	 */
	static class Renderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			GL2JNILib.surfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GL2JNILib.resize(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Setting renderingPaused here, on the GL thread, marks that a frame was skipped after
			// the request; GL2JNILib.step is not called while paused.
			if (pauseRequested || renderingPaused) {
				renderingPaused = true;
				return;
			}
			GL2JNILib.step();
		}
	}

	/**
	 * Picks an EGL config with exact color sizes and at least the wanted depth and stencil,
	 * preferring the coverage sample count nearest the one GL2JNILib asks for.
	 */
	private static class ConfigChooser implements EGLConfigChooser {
		/**
		 * Both specs ask for at least 4 bits each of red, green and blue and for OpenGL ES 2
		 * renderability (bit 4). Exact sizes are filtered later in findMatchingConfig.
		 */
		private static int[] configSpecWithBuffers = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.glesRenderableBit, GL2JNIView.stencilBufferAttr, GL2JNIView.depthBufferAttr, EGL10.EGL_NONE};
		private static int[] configSpecMinimal = new int[]{EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.glesRenderableBit, EGL10.EGL_NONE};
		/**
		 * Attribute keys walked by printConfig.
		 */
		private static final int[] ATTRIBUTE_KEYS = new int[]{12321, 12322, 12323, 12324, 12325, 12326, 12327, 12328, 12329, 12330, 12331, 12332, 12333, 12334, 12335, 12336, 12337, 12338, 12339, 12340, 12343, 12342, 12341, 12345, 12346, 12347, 12348, 12349, 12350, 12351, 12352, 12354, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, GL2JNIView.EGL_COVERAGE_SAMPLES_NV};
		private static final String[] ATTRIBUTE_NAMES = new String[]{"EGL_ALPHA_SIZE", "EGL_BLUE_SIZE", "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT", "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH", "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES", "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE", "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE", "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL", "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE", "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"};
		/**
		 * Exact color sizes a config must have, set by chooseConfig from GL2JNILib.colorBits.
		 */
		protected int redSize;
		protected int greenSize;
		protected int blueSize;
		protected int alphaSize;
		/**
		 * Lower bounds for depth and stencil; chooseConfig sets the depth bound to 24 and then to
		 * 16.
		 */
		protected int minDepthSize;
		protected int minStencilSize;
		/**
		 * Wanted coverage sample count, matched exactly if possible, else by the nearest positive
		 * count.
		 */
		protected int targetSampleCount;
		/**
		 * One-element output buffer reused by every getConfigAttrib call, so one chooser cannot
		 * serve two threads at once without mixing results.
		 */
		private int[] attribValue;

		ConfigChooser() {
			this.attribValue = new int[1];
		}

		/**
		 * Returns the attribute's value, or 0 when eglGetConfigAttrib fails.
		 */
		private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
			if (egl.eglGetConfigAttrib(display, config, attribute, this.attribValue)) {
				return this.attribValue[0];
			}
			return 0;
		}

		/**
		 * Returns null when no config passes the filter. Otherwise the first config whose sample
		 * count equals targetSampleCount wins, then the nearest positive count, then the first
		 * filtered config. Without coverage support every count is 0. Example: target 4 and counts
		 * 0, 2, 8: 0 is skipped, 2 is taken at distance 2, and 8 at distance 4 does not replace
		 * it.
		 */
		private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean useCoverage) {
			EGLConfig[] filteredConfigs = new EGLConfig[configs.length];
			int len = 0;
			for (EGLConfig config : configs) {
				int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
				// Depth and stencil only need to reach the minimums, but color and alpha sizes
				// must match exactly, so a 5/6/5 target rejects 8/8/8 configs.
				if (depth >= this.minDepthSize && stencil >= this.minStencilSize) {
					int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
					int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
					int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
					int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
					if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
						filteredConfigs[len] = config;
						len = len + 1;
					}
				}
			}
			if (len != 0) {
				EGLConfig config = filteredConfigs[0];
				int bestDiff = Integer.MAX_VALUE;
				for (int i = 0; i < len; i++) {
					EGLConfig candidate = filteredConfigs[i];
					int sampleCount = 0;
					if (useCoverage) {
						int coverageBuffers = getConfigAttrib(egl, display, candidate, GL2JNIView.EGL_COVERAGE_BUFFERS_NV, 0);
						// The effective count is samples per coverage buffer times buffer count; a
						// config without coverage buffers gives 0.
						sampleCount = getConfigAttrib(egl, display, candidate, GL2JNIView.EGL_COVERAGE_SAMPLES_NV, 0) * coverageBuffers;
					}
					if (this.targetSampleCount == sampleCount) {
						config = candidate;
						break;
					} else if (sampleCount > 0 && Math.abs(sampleCount - this.targetSampleCount) < bestDiff) {
						config = candidate;
						bestDiff = Math.abs(sampleCount - this.targetSampleCount);
					}
				}
				return config;
			}
			return null;
		}

		private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				printConfig(egl, display, config);
			}
		}

		/**
		 * Queries every key in turn and discards the value; after a failed query it drains the EGL
		 * error queue so that error is not reported by a later checkEglError.
		 */
		private static void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
			int[] value = new int[1];
			for (int i = 0; i < ATTRIBUTE_KEYS.length; i++) {
				int key = ATTRIBUTE_KEYS[i];
				if (!egl.eglGetConfigAttrib(display, config, key, value)) {
					while (egl.eglGetError() != EGL10.EGL_SUCCESS) {
					}
				}
			}
		}

		@Override
		public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			boolean hasExt_eglNvCoverageSample = false;
			// The GL2JNILib settings below are read only after these two calls.
			GL2JNILib.initGL();
			GL2JNILib.getViewSettings();
			String eglExtensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
			// The coverage flag is set only when a whole space-separated token equals the
			// extension name, so longer names containing it do not count.
			StringTokenizer st = new StringTokenizer(eglExtensions);
			while (st.hasMoreTokens()) {
				if (st.nextToken().equals("EGL_NV_coverage_sample")) {
					hasExt_eglNvCoverageSample = true;
				}
			}
			GL2JNIView.checkEglError("chooseConfig (init)", egl);
			// Example: 24 gives 8/8/8 with no alpha, 32 adds 8 alpha bits, and any other value,
			// such as 16, gives 5/6/5.
			switch (GL2JNILib.colorBits) {
				case 24:
					this.blueSize = 8;
					this.greenSize = 8;
					this.redSize = 8;
					this.alphaSize = 0;
					break;
				case 32:
					this.alphaSize = 8;
					this.blueSize = 8;
					this.greenSize = 8;
					this.redSize = 8;
					break;
				default:
					this.redSize = 5;
					this.greenSize = 6;
					this.blueSize = 5;
					this.alphaSize = 0;
					break;
			}
			this.minDepthSize = GL2JNILib.depthBits;
			this.minStencilSize = GL2JNILib.stencilBits;
			this.targetSampleCount = GL2JNILib.sampleCount;
			// The wider spec is tried only when extendedConfigMode is 1; this first
			// eglChooseConfig call passes no array and only counts matches.
			boolean didWantSamples = GL2JNILib.extendedConfigMode == 1;
			int[] num_config = new int[1];
			egl.eglChooseConfig(display, configSpecWithBuffers, null, 0, num_config);
			GL2JNIView.checkEglError("chooseConfig (get)", egl);
			int numConfigs = num_config[0];
			// Falls back to the minimal spec when the wider one matches nothing or was not wanted;
			// didWantSamples then records which spec the list below is fetched with.
			if (numConfigs <= 0 || !didWantSamples) {
				didWantSamples = false;
				egl.eglChooseConfig(display, configSpecMinimal, null, 0, num_config);
				GL2JNIView.checkEglError("chooseConfig (get)", egl);
				numConfigs = num_config[0];
			}
			// If neither spec matches anything, config selection fails with
			// IllegalArgumentException on the GL thread.
			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}
			EGLConfig[] configs = new EGLConfig[numConfigs];
			if (didWantSamples) {
				egl.eglChooseConfig(display, configSpecWithBuffers, configs, numConfigs, num_config);
			} else {
				egl.eglChooseConfig(display, configSpecMinimal, configs, numConfigs, num_config);
			}
			GL2JNIView.checkEglError("chooseConfig (list)", egl);
			// The depth minimum read from GL2JNILib is replaced by 24 here, and the value actually
			// tried is written back to GL2JNILib.depthBits; 16 is tried next if 24 finds nothing.
			GL2JNILib.depthBits = 24;
			this.minDepthSize = 24;
			EGLConfig config = findMatchingConfig(egl, display, configs, hasExt_eglNvCoverageSample);
			if (config == null) {
				// fall back to a 16-bit depth buffer
				GL2JNILib.depthBits = 16;
				this.minDepthSize = 16;
				config = findMatchingConfig(egl, display, configs, hasExt_eglNvCoverageSample);
			}
			GL2JNIView.checkEglError("chooseConfig (end)", egl);
			// Can be null when even a 16-bit depth minimum finds no config with the exact color
			// sizes.
			return config;
		}
	}
}
