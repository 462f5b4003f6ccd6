package com.solsatra.android.ANMP.GloftZOHM;

/**
 * The config chooser GL2JNIView hands its GLSurfaceView.
 */
interface EGLConfigChooser extends android.opengl.GLSurfaceView.EGLConfigChooser
{
}
