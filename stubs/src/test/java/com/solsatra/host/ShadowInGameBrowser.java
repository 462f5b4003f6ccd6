/*
 * Engine stand-in for InGameBrowser's native queryStatus (the engine library is not part of this
 * source): records each call in EngineRecord and answers what a test set with
 * EngineRecord.answer("queryStatus", text), or null (no status) when nothing was set.
 */
package com.solsatra.host;

import com.solsatra.android.ANMP.GloftZOHM.InGameBrowser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(value = InGameBrowser.class)
public class ShadowInGameBrowser extends ShadowActivity
{
	@Implementation
	protected String queryStatus(int id)
	{
		EngineRecord.record("queryStatus", id);
		return (String) EngineRecord.answerOf("queryStatus", null);
	}
}
