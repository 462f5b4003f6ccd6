/*
 * Engine stand-in (see EngineRecord): answers the native methods of Game by recording each call.
 * nativeCanAutoOrientate answers true and processTouchpadAsPointer false, unless a test sets
 * another answer through EngineRecord.answer.
 */
package com.solsatra.host;

import com.solsatra.android.ANMP.GloftZOHM.Game;
import android.view.ViewParent;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Extends ShadowActivity, so Game keeps Robolectric's usual activity behaviour while its native
 * methods are only recorded.
 */
@Implements(Game.class)
public class ShadowGame extends ShadowActivity
{
	@Implementation
	protected static void nativeAccelerator(float x, float y, float z)
	{
		EngineRecord.record("nativeAccelerator", x, y, z);
	}

	@Implementation
	protected static void nativeAddCash(int amount, String transactionId)
	{
		EngineRecord.record("nativeAddCash", amount, transactionId);
	}

	@Implementation
	protected static boolean nativeCanAutoOrientate()
	{
		EngineRecord.record("nativeCanAutoOrientate");
		// The call is recorded before the answer is read, and an answer set to null or to a
		// non-Boolean makes this cast throw.
		return (Boolean) EngineRecord.answerOf("nativeCanAutoOrientate", true);
	}

	@Implementation
	protected static void nativeConnectionLoss()
	{
		EngineRecord.record("nativeConnectionLoss");
	}

	@Implementation
	protected static void nativeInit()
	{
		EngineRecord.record("nativeInit");
	}

	@Implementation
	protected static void nativeOnKeyDown(int keyCode)
	{
		EngineRecord.record("nativeOnKeyDown", keyCode);
	}

	@Implementation
	protected static void nativeOnKeyUp(int keyCode)
	{
		EngineRecord.record("nativeOnKeyUp", keyCode);
	}

	@Implementation
	protected static void nativeOnTouch(int action, int x, int y, int pointerId)
	{
		EngineRecord.record("nativeOnTouch", action, x, y, pointerId);
	}

	@Implementation
	protected static void nativeOrientation(float azimuth, float pitch, float roll)
	{
		EngineRecord.record("nativeOrientation", azimuth, pitch, roll);
	}

	@Implementation
	protected static void nativeSetCPUInfo(float cpuFreq)
	{
		EngineRecord.record("nativeSetCPUInfo", cpuFreq);
	}

	@Implementation
	protected static void nativeSetGPUInfo(String gpuName)
	{
		EngineRecord.record("nativeSetGPUInfo", gpuName);
	}

	@Implementation
	protected static void nativeSetIMEI(String IMEI)
	{
		EngineRecord.record("nativeSetIMEI", IMEI);
	}

	@Implementation
	protected static void nativeSetPhoneModel(String model)
	{
		EngineRecord.record("nativeSetPhoneModel", model);
	}

	@Implementation
	protected static void nativeShortcutToScreens(String gotoScreen)
	{
		EngineRecord.record("nativeShortcutToScreens", gotoScreen);
	}

	@Implementation
	protected static void nativeVoxResume()
	{
		EngineRecord.record("nativeVoxResume");
	}

	@Implementation
	protected static void nativeVoxSuspend()
	{
		EngineRecord.record("nativeVoxSuspend");
	}

	@Implementation
	protected static void nativeXperiaToggleJoysticks(int visible)
	{
		EngineRecord.record("nativeXperiaToggleJoysticks", visible);
	}

	@Implementation
	protected static boolean processTouchpadAsPointer(ViewParent root, boolean enable)
	{
		EngineRecord.record("processTouchpadAsPointer", root, enable);
		return (Boolean) EngineRecord.answerOf("processTouchpadAsPointer", false);
	}
}
