/*
 * GPU stand-in (see GpuStandIn): the device's GL binding, whose class set-up needs the GPU
 * driver's native library. Each EGL context makes one; with this one EGL10.EGL_NO_CONTEXT can
 * exist. No GL call reaches it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Implements only the marker GL, where Android's class implements GL10 and GL11 and their
 * extensions.
 */
public class GLImpl implements GL
{
}
