/*
 * Checks that Game.onActivityResult forwards a login result to whichever Session is active when
 * the result arrives. It also checks that a result arriving with no active session goes through
 * without failing, and that a session set afterwards receives the activity, request code and
 * intent unchanged.
 */
package com.solsatra.GLSocialLib.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;
import com.solsatra.android.ANMP.GloftZOHM.Game;
import com.solsatra.host.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Facebook login result reaches the active session through Game. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest
{
	@Test
	public void loginResultGoesToTheActiveSession()
	{
		Game game = GameHost.startGame();
		// With no active session, the first result has nowhere to go, and the test only requires
		// that the call returns without throwing.
		Session.setActiveSession(null);
		game.onActivityResult(64206, Activity.RESULT_OK, null);
		Session session = new Session();
		// The session becomes active only after the first call, so it can have received only the
		// second result, the one carrying this intent.
		Session.setActiveSession(session);
		Intent data = new Intent();
		game.onActivityResult(64206, Activity.RESULT_OK, data);
		assertSame(game, session.activity);
		assertEquals(64206, session.requestCode);
		assertSame(data, session.data);
	}
}
