/*
 * GPU stand-in (see GpuStandIn): the device's EGL binding, whose class set-up needs the GPU
 * driver's native library. With none here, EGL10's constants (EGL_NO_CONTEXT and the like) could
 * not be read. This one only lets them exist; no EGL call reaches it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL;

/**
 * Implements only the marker EGL, not EGL10 as Android's class does.
 */
public class EGLImpl implements EGL
{
}
