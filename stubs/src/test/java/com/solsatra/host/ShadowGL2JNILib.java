/*
 * Engine stand-in (see EngineRecord): answers the native methods of GL2JNILib by recording each call.
 */
package com.solsatra.host;

import com.solsatra.android.ANMP.GloftZOHM.GL2JNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records names without a class prefix; a resize(800, 480) call prints as resize(800, 480) through
 * Call.toString.
 */
@Implements(GL2JNILib.class)
public class ShadowGL2JNILib
{
	@Implementation
	protected static void resume()
	{
		EngineRecord.record("resume");
	}

	@Implementation
	protected static void pause()
	{
		EngineRecord.record("pause");
	}

	@Implementation
	protected static void initGL()
	{
		EngineRecord.record("initGL");
	}

	@Implementation
	protected static void getViewSettings()
	{
		EngineRecord.record("getViewSettings");
	}

	@Implementation
	protected static void surfaceCreated()
	{
		EngineRecord.record("surfaceCreated");
	}

	@Implementation
	protected static void resize(int width, int height)
	{
		EngineRecord.record("resize", width, height);
	}

	@Implementation
	protected static void step()
	{
		EngineRecord.record("step");
	}
}
