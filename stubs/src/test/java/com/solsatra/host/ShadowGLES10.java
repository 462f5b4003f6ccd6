/*
 * GPU stand-in (see GpuStandIn): answers GLES10.glGetString with the stand-in GPU's strings.
 */
package com.solsatra.host;

import android.opengl.GLES10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES10.class)
public class ShadowGLES10
{
	@Implementation
	protected static String glGetString(int name)
	{
		// Vendor and version answer null here.
		return GpuStandIn.glGetString(name);
	}
}
