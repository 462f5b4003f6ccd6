/*
 * Engine stand-in for the game's tracking: Tracking's native methods live in the engine, which is
 * not part of this source. Each call is recorded in EngineRecord, with its arguments.
 */
package com.solsatra.host;

import com.solsatra.android.ANMP.GloftZOHM.GLUtils.Tracking;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Tracking.class)
public class ShadowTracking
{
	@Implementation
	protected static void init()
	{
		EngineRecord.record("init");
	}

	@Implementation
	protected static void onLaunchGame(int type)
	{
		EngineRecord.record("onLaunchGame", type);
	}

	@Implementation
	protected static void setFlag(int flag)
	{
		EngineRecord.record("setFlag", flag);
	}
}
