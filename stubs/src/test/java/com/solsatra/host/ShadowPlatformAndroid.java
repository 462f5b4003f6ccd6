/*
 * Engine stand-in (see EngineRecord): answers the native methods of PlatformAndroid by recording each call.
 */
package com.solsatra.host;

import com.solsatra.GLSocialLib.PlatformAndroid;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformAndroid.class)
public class ShadowPlatformAndroid
{
	@Implementation
	protected static void nativeInit()
	{
		EngineRecord.record("PlatformAndroid.nativeInit");
	}
}
