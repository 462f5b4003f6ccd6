/*
 * Engine stand-in (see EngineRecord): answers the native methods of GameAPIAndroidGLSocialLib by recording each call.
 */
package com.solsatra.host;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records nativeInit with the class name in front, which keeps it apart from Game's nativeInit in
 * EngineRecord.calls(name).
 */
@Implements(GameAPIAndroidGLSocialLib.class)
public class ShadowGameAPIAndroidGLSocialLib
{
	@Implementation
	protected static void nativeInit()
	{
		EngineRecord.record("GameAPIAndroidGLSocialLib.nativeInit");
	}

	@Implementation
	protected static void nativeGameAPIDidNotComplete(String errMessage)
	{
		EngineRecord.record("nativeGameAPIDidNotComplete", errMessage);
	}

	@Implementation
	protected static void nativeGameAPIComplete()
	{
		EngineRecord.record("nativeGameAPIComplete");
	}

	@Implementation
	protected static void nativeGameAPICompleteWithData(String data, boolean escapeCharacters, byte[] buff)
	{
		EngineRecord.record("nativeGameAPICompleteWithData", data, escapeCharacters, buff);
	}

	@Implementation
	protected static void nativeGameAPIDidPlusOneButton()
	{
		EngineRecord.record("nativeGameAPIDidPlusOneButton");
	}
}
