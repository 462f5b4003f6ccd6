/*
 * Registers with the C2DM service and turns incoming push messages into a notification. Init must
 * run first, because it stores the static context that enableLaunchPN and onNewIntent use;
 * onReceive uses the context it is given instead. The registration id and the launchPN switch live
 * in the C2DMPrefs shared preferences, so the switch persists across runs and is off by default. A
 * message that arrives while the switch is off is dropped.
 */
package com.solsatra.android.ANMP.GloftZOHM.PushNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.solsatra.android.ANMP.GloftZOHM.Game;

/**
 * Push messages through Android's C2DM intents. Init asks for a registration; as the receiver,
 * this class keeps the registration id and shows each received message as a notification that
 * launches Game, but only while the game has allowed it with enableLaunchPN(true). Game brought
 * up by such a notification clears it in onNewIntent.
 */
public class C2DMAndroidUtils extends BroadcastReceiver
{
	static final String PREFS_NAME = "C2DMPrefs";
	static final String SENDER = "push@ads.example";
	static final String CHANNEL_ID = "push";
	static final int NOTIFICATION_ID = 1;
	static final String EXTRA_FROM_PN = "fromPushNotification";
	private static Context mContext;

	public static void Init(Context context)
	{
		mContext = context;
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
		intent.setPackage("com.google.android.gsf");
		// The app extra identifies the calling app to the service; an empty immutable broadcast
		// PendingIntent is enough for that.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		intent.putExtra("sender", SENDER);
		context.startService(intent);
	}

	public static void enableLaunchPN(boolean enable)
	{
		// commit writes synchronously, so a later onReceive reading the same preferences sees the
		// new value.
		mContext.getSharedPreferences(PREFS_NAME, 0).edit().putBoolean("launchPN", enable).commit();
	}

	public static void onNewIntent(Intent intent)
	{
		// onReceive marks its launch intent with EXTRA_FROM_PN; cancelling NOTIFICATION_ID removes
		// the single notification this class posts.
		if (intent != null && intent.getBooleanExtra(EXTRA_FROM_PN, false))
			((NotificationManager) mContext.getSystemService("notification")).cancel(NOTIFICATION_ID);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action))
		{
			String registrationId = intent.getStringExtra("registration_id");
			// A REGISTRATION intent without a registration_id leaves the stored id as it was.
			if (registrationId != null)
				context.getSharedPreferences(PREFS_NAME, 0).edit().putString("registration_id", registrationId).commit();
		}
		else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)
				&& context.getSharedPreferences(PREFS_NAME, 0).getBoolean("launchPN", false))
		{
			// SINGLE_TOP hands the intent to a Game already on top through onNewIntent instead of
			// creating another one; NEW_TASK is needed to start an activity from a receiver's
			// context.
			Intent launch = new Intent(context, Game.class);
			launch.putExtra(EXTRA_FROM_PN, true);
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			NotificationManager manager = (NotificationManager) context.getSystemService("notification");
			Notification.Builder builder = new Notification.Builder(context);
			// Channels exist only from API 26; creating the same channel id again for each message
			// keeps the existing channel's importance.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId(CHANNEL_ID);
			}
			builder.setSmallIcon(android.R.drawable.stat_notify_chat);
			builder.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
			builder.setContentText(intent.getStringExtra("message"));
			// FLAG_UPDATE_CURRENT puts this launch intent's extras into any earlier pending intent
			// with request code 0, and the fixed NOTIFICATION_ID makes each message replace the
			// previous notification.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
					PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
			// Tapping removes the notification; onNewIntent also cancels it when Game is brought
			// up through the SINGLE_TOP path.
			builder.setAutoCancel(true);
			manager.notify(NOTIFICATION_ID, builder.build());
		}
	}
}
