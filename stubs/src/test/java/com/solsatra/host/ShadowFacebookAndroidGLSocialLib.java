/*
 * Engine stand-in (see EngineRecord): answers the native methods of FacebookAndroidGLSocialLib by recording each call.
 */
package com.solsatra.host;

import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookAndroidGLSocialLib.class)
public class ShadowFacebookAndroidGLSocialLib
{
	@Implementation
	protected static void nativeInit()
	{
		EngineRecord.record("FacebookAndroidGLSocialLib.nativeInit");
	}
}
