package com.solsatra.android.ANMP.GloftZOHM;

import android.content.Context;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Hosts the game's GL surface and turns Android touch and window focus events into calls on Game
 * and GL2JNILib.
 */
class GL2JNIView extends GLSurfaceView {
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
	 * Attribute list for a 1x1 pixel buffer surface, ended by EGL_NONE as EGL requires.
	 */
	static int[] pbufferAttribs = { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE };
	private static int eglErrorCount = 0;
	public static boolean windowFocused = true;
	EGL10 egl = null;
	EGLDisplay eglDisplay = null;
	EGLSurface eglSurface = null;
	/**
	 * eglContexts and eglSurfaces are indexed together: setCurrentContext2(i) binds surface i with
	 * context i, so both need an entry at every index in use.
	 */
	EGLContext[] eglContexts = null;
	EGLSurface[] eglSurfaces = null;
	boolean invertActive = false;
	/**
	 * In the zone-based touch handling below, the left zone drives native pointer id 0 and the
	 * right zone drives id 1.
	 */
	TouchZone leftTouchZone = new TouchZone(Game.instance, 0.0F, 0.0F);
	TouchZone rightTouchZone = new TouchZone(Game.instance, 0.0F, 0.0F);

	public GL2JNIView(Context context, boolean translucent) {
		super(context);
		if (translucent) {
			// -3 is PixelFormat.TRANSLUCENT, so the window surface keeps an alpha channel.
			getHolder().setFormat(-3);
		}
		a(new ContextFactory(this, (byte) 0));
		a(new WindowSurfaceFactory(this, (byte) 0));
		Renderer renderer = new Renderer();
		a(new GL2JNIView$ConfigChooser((byte) 0));
		a(renderer);
	}

	private void configureSurface(boolean translucent) {
		if (translucent) {
			// -3 is PixelFormat.TRANSLUCENT, so the window surface keeps an alpha channel.
			getHolder().setFormat(-3);
		}
		a(new ContextFactory(this, (byte) 0));
		a(new WindowSurfaceFactory(this, (byte) 0));
		Renderer renderer = new Renderer();
		a(new GL2JNIView$ConfigChooser((byte) 0));
		a(renderer);
	}

	/**
	 * Drains the EGL error queue and returns false if any error was pending. The drain stops after
	 * 100 reads. Hitting that cap returns true and leaves the counter set, so the next call skips
	 * draining and only resets the counter.
	 */
	static boolean checkEglError(String msg, EGL10 egl) {
		boolean noError = true;
		if (eglErrorCount == 0) {
			// 12288 is EGL_SUCCESS; drain all pending errors
			while (egl.eglGetError() != 12288) {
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
		int i = (int) (((float) x) / Game.scaleFactor);
		Game.nativeOnTouch(action, i, (int) (((float) y) / Game.scaleFactor), pointerId);
	}

	@Override
	public final void a() {
		super.a();
	}

	/**
	 * A negative index unbinds every surface and context. Otherwise surface idx serves as both
	 * draw and read surface with context idx. A missing array or an index out of range is caught
	 * and returns false. The error check only logs, and the eglMakeCurrent result is returned.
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
	public final void b() {
		super.b();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int cnt;
		int i;
		int pId;
		// 1048584 is the touchpad input source
		if (1048584 == event.getSource() && Game.touchpadSupported) {
			int action = event.getAction();
			// getAction packs the pointer index in bits 8-15 and the action in bits 0-7. The codes
			// are 0 down, 1 up, 2 move, 3 cancel, 5 pointer down and 6 pointer up.
			int actionMasked = action & 255;
			int count = event.getPointerCount();
			int actionIndex = (65280 & action) >> 8;
			// Touchpad presses map to two fixed regions rather than to pointer ids: x <= 360 is
			// sent as id 60 and x >= 620 as id 61, and presses in between are dropped. Example: x
			// 180, y 360 gives 180*82/360+70 = 111 and 427-82 = 345. On the right, x 720 gives
			// 164+70+480 = 714 and y 350. Multiplying before dividing keeps the integer precision.
			if (action == 0) {
				try {
					if (((int) event.getX(0)) <= 360) {
						nativeOnTouch(1, ((int) event.getX(0)) * 82 / 360 + 70, 427 - ((int) event.getY(0)) * 82 / 360, 60);
					} else if (((int) event.getX(0)) >= 620) {
						nativeOnTouch(1, ((int) event.getX(0)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(0)) * 82 / 360 + 5, 61);
					}
				} catch (Exception e) {
				}
			}
			if (actionMasked == 5) {
				try {
					if (((int) event.getX(actionIndex)) <= 360) {
						nativeOnTouch(1, ((int) event.getX(actionIndex)) * 82 / 360 + 70, 427 - ((int) event.getY(actionIndex)) * 82 / 360, 60);
					} else if (((int) event.getX(actionIndex)) >= 620) {
						nativeOnTouch(1, ((int) event.getX(actionIndex)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(actionIndex)) * 82 / 360 + 5, 61);
					}
				} catch (Exception e) {
				}
			}
			// A move first reports the pointer at actionIndex, which is 0 for a plain move, and
			// then every pointer, so pointer 0 is sent twice. Dragging into 360..500 or 500..620
			// sends a release for that side's id. An x of exactly 500 sends nothing. This case has
			// no try block.
			if (action == 2) {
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
			if (actionMasked == 6) {
				try {
					if (((int) event.getX(actionIndex)) <= 360) {
						nativeOnTouch(0, ((int) event.getX(actionIndex)) * 82 / 360 + 70, 427 - ((int) event.getY(actionIndex)) * 82 / 360, 60);
					} else if (((int) event.getX(actionIndex)) >= 620) {
						nativeOnTouch(0, ((int) event.getX(actionIndex)) * 82 / 360 + 70 + 480, 427 - ((int) event.getY(actionIndex)) * 82 / 360 + 5, 61);
					}
				} catch (Exception e) {
				}
			}
			// Up and cancel send a release for each pointer. Exceptions from the lookups are
			// swallowed so the loop continues.
			if (action == 1 || action == 3) {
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
			// This block does not return, so the general handling after it also runs on the same
			// event.
			if (Game.isXperiaPlay) {
				int specialAction = event.getAction();
				int specialMasked = specialAction & 255;
				cnt = event.getPointerCount();
				int specialIndex = (65280 & specialAction) >> 8;
				if (specialAction == 1 || specialAction == 3) {
					for (i = 0; i < cnt; i++) {
						pId = event.getPointerId(i);
						nativeOnTouch(0, (int) event.getX(i), (int) event.getY(i), pId);
					}
				}
				if (specialAction == 0) {
					nativeOnTouch(1, (int) event.getX(0), (int) event.getY(0), 0);
				}
				if (specialAction == 2) {
					for (i = 0; i < cnt; i++) {
						pId = event.getPointerId(i);
						nativeOnTouch(2, (int) event.getX(i), (int) event.getY(i), pId);
					}
				}
				if (specialMasked == 6) {
					pId = event.getPointerId(specialIndex);
					nativeOnTouch(0, (int) event.getX(specialIndex), (int) event.getY(specialIndex), pId);
				}
				if (specialMasked == 5) {
					pId = event.getPointerId(specialIndex);
					nativeOnTouch(1, (int) event.getX(specialIndex), (int) event.getY(specialIndex), pId);
				}
			}
			// Every check below requires a pointer index of 0 or 1, so a third finger is never
			// forwarded.
			int action2 = event.getAction();
			int actionMasked = action2 & 255;
			cnt = event.getPointerCount();
			int actionIndex = (65280 & action2) >> 8;
			// Lifting the last finger, or a cancel, releases both native ids 0 and 1 at pointer
			// 0's position, so neither side stays pressed. It also clears both zones and the
			// invert state.
			if ((action2 == 1 || action2 == 3) && actionIndex <= 1) {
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
			if (action2 == 2 && actionIndex <= 1) {
				int x2;
				int y2;
				if (Game.isNeedUsedTouchZone()) {
					i = 0;
					while (i < cnt) {
						pId = event.getPointerId(i);
						x2 = (int) event.getX(i);
						y2 = (int) event.getY(i);
						// The right zone is tested first, so a point inside both active zones
						// moves id 1.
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
			if (actionMasked == 6 && actionIndex <= 1) {
				if (Game.isNeedUsedTouchZone()) {
					float x = event.getX(actionIndex);
					float y = event.getY(actionIndex);
					// The lifted point releases the left zone if it lies inside it, otherwise the
					// right. A point in neither zone releases nothing.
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
			if (action2 == 0 && actionIndex <= 1) {
				if (Game.isNeedUsedTouchZone()) {
					float x = event.getX(0);
					float y = event.getY(0);
					// The first finger always claims the left zone and id 0.
					this.leftTouchZone.active = true;
					this.leftTouchZone.set(x, y);
					nativeOnTouch(1, (int) x, (int) y, 0);
				} else {
					nativeOnTouch(1, (int) event.getX(0), (int) event.getY(0), 0);
				}
			}
			if (actionMasked == 5 && actionIndex <= 1) {
				if (Game.isNeedUsedTouchZone()) {
					float x = event.getX(actionIndex);
					float y = event.getY(actionIndex);
					// With inverted zones, the coordinates come from the other of the two
					// pointers. Index 1 is used when the new pointer is index 0, which also sets
					// invertActive. Index 0 is used on a later index-1 down while invertActive is
					// set.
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
					// A second finger fills whichever zone is free, left first. With both zones
					// taken it is dropped.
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The quirk flag swallows one focus change completely, including the call to super, and
		// then clears itself.
		if (Game.externalKeyPressed) {
			Game.externalKeyPressed = false;
			return;
		}
		windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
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
}
