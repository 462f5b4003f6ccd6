/*
 * Follows a push message from registration to notification. startGame registers for C2DM, the
 * registration broadcast stores its id, and each RECEIVE broadcast posts a notification only while
 * Game.enableLaunchPN(true) is in force. The notification opens Game, and only the intent it
 * carries clears the notification when that intent reaches the activity as a new intent.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.solsatra.host.GameHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages through C2DMAndroidUtils, as Game sets it up and the push service calls it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Test
	public void messageNotifiesOnlyWhenAllowedAndTheGameItLaunchesClearsIt()
	{
		GameHost.startGame();
		Application app = RuntimeEnvironment.getApplication();
		boolean registered = false;
		// The REGISTER service intent must carry both the app and the sender extras.
		for (Intent started : shadowOf(app).getAllStartedServices())
			registered |= "com.google.android.c2dm.intent.REGISTER".equals(started.getAction())
					&& started.getParcelableExtra("app") != null && started.getStringExtra("sender") != null;
		assertTrue(registered);
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-7"));
		GameHost.idle();
		// The id from the REGISTRATION broadcast is saved under registration_id in C2DMPrefs.
		assertEquals("reg-7", app.getSharedPreferences("C2DMPrefs", 0).getString("registration_id", null));

		NotificationManager manager = (NotificationManager) app.getSystemService("notification");
		// A message shows nothing until the game allows it, and nothing again once it forbids it.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "Come back");
		app.sendBroadcast(message);
		GameHost.idle();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		Game.enableLaunchPN(true);
		app.sendBroadcast(message);
		GameHost.idle();
		List<Notification> shown = shadowOf(manager).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("Come back", shadowOf(shown.get(0)).getContentText());
		// The saved intent of the notification's content intent is the one that opens Game.
		Intent launch = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(Game.class.getName(), launch.getComponent().getClassName());

		// An ordinary new intent leaves the notification; the notification's own clears it.
		GameHost.controller().newIntent(new Intent());
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		GameHost.controller().newIntent(launch);
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

		// The manager is already empty at this point, so an empty list here means the message
		// posted nothing.
		Game.enableLaunchPN(false);
		app.sendBroadcast(message);
		GameHost.idle();
		assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
	}
}
