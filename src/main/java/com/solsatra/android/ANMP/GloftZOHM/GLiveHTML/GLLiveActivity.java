/*
 * Keeps a GLive login in the GLLive preferences of Game.instance, shows timed popups over a game
 * layout, and hosts the sign-in screen itself. The screen takes orientation and quicklogin extras.
 * A quick login with a kept user name finishes at once; otherwise isShowing stays raised until
 * signIn or Back calls close. If the screen stops without finishing, GLiveMain.relaunchOnFocus
 * asks the game to bring it back, and close clears that flag again. The static helpers need
 * Game.instance but work without any instance of this activity.
 */
package com.solsatra.android.ANMP.GloftZOHM.GLiveHTML;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftZOHM.GLiveMain;
import com.solsatra.android.ANMP.GloftZOHM.Game;

/**
 * The GLive sign-in screen. The login typed in is kept in the preferences, where the engine reads
 * it through getUsername and getPassword to sign in.
 */
public class GLLiveActivity extends Activity
{
	// True from the moment the screen is up until the player closes it
	public static boolean isShowing = false;

	private EditText usernameField;
	private EditText passwordField;

	private static SharedPreferences getLogin()
	{
		return Game.instance.getSharedPreferences("GLLive", 0);
	}

	public static String getUsername()
	{
		return getLogin().getString("username", "");
	}

	public static String getPassword()
	{
		return getLogin().getString("password", "");
	}

	public static void setMPLogout()
	{
		// Both keys go in one commit, so getUsername and getPassword turn empty together.
		getLogin().edit().remove("username").remove("password").commit();
	}

	/**
	 * A trophy the game doesn't list shows nothing.
	 */
	public static void popupTrophy(Activity activity, RelativeLayout layout, int trophy, LiveActivityListener listener)
	{
		// With the four trophies listed in GLiveMain, 3 shows the last one, while 4 or -1 shows
		// nothing.
		if (trophy >= 0 && trophy < GLiveMain.trophyIds.length)
			showPopup(activity, layout, "Trophy: " + GLiveMain.trophyIds[trophy], 0xFFE0B020, Color.BLACK, listener);
	}

	public static void popupWelcomeUser(Activity activity, RelativeLayout layout)
	{
		showPopup(activity, layout, "Welcome back, " + getUsername(), 0xFF2050A0, Color.WHITE, null);
	}

	/**
	 * Shows the text at the top of the layout for three seconds, on the UI thread. A layout with no
	 * parent is added to the activity first.
	 */
	private static void showPopup(final Activity activity, final RelativeLayout layout, final String text, final int background,
			final int textColor, final LiveActivityListener listener)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The first popup attaches the layout, and later popups reuse it.
				if (layout.getParent() == null)
					activity.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
				final TextView popup = new TextView(activity);
				popup.setText(text);
				popup.setTextColor(textColor);
				popup.setBackgroundColor(background);
				popup.setPadding(20, 10, 20, 10);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Two popups within three seconds overlap at the top centre; each one removes only
				// its own view.
				layout.addView(popup, params);
				if (listener != null)
					listener.onShown();
				// postDelayed also runs on the UI thread, so onShown and onHidden are both called
				// there, 3000 ms apart.
				layout.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						layout.removeView(popup);
						if (listener != null)
							listener.onHidden();
					}
				}, 3000);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing extra gives -1, which leaves the orientation unspecified.
		setRequestedOrientation(getIntent().getIntExtra("orientation", -1));
		// A quick login with a kept login needs no screen.
		if (getIntent().getBooleanExtra("quicklogin", false) && getUsername().length() > 0)
		{
			finish();
			return;
		}
		isShowing = true;

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(0xFF203040);
		layout.setPadding(40, 40, 40, 40);
		TextView title = new TextView(this);
		title.setText("GLive sign in");
		title.setTextColor(Color.WHITE);
		layout.addView(title);
		usernameField = new EditText(this);
		usernameField.setHint("User name");
		usernameField.setSingleLine();
		layout.addView(usernameField);
		passwordField = new EditText(this);
		passwordField.setHint("Password");
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(passwordField);
		Button signIn = new Button(this);
		signIn.setText("Sign in");
		signIn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				signIn();
			}
		});
		layout.addView(signIn);
		setContentView(layout);
	}

	/**
	 * Keeps the login typed in and closes. An empty field is refused with a message.
	 */
	private void signIn()
	{
		String username = usernameField.getText().toString();
		String password = passwordField.getText().toString();
		if (username.length() == 0 || password.length() == 0)
		{
			Toast.makeText(this, "Enter your user name and password", Toast.LENGTH_SHORT).show();
			return;
		}
		// commit writes synchronously, so the engine can read the login as soon as the screen
		// closes.
		getLogin().edit().putString("username", username).putString("password", password).commit();
		close();
	}

	private void close()
	{
		isShowing = false;
		// Clears any relaunch request left by an earlier interruption, since the player has now
		// closed the screen.
		GLiveMain.relaunchOnFocus = false;
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through close, so it also clears isShowing and the relaunch flag, which a
		// plain finish would not.
		close();
	}

	@Override
	protected void onStop()
	{
		// Interrupted before the player closed it: the game's next focus brings it back.
		if (!isFinishing())
			GLiveMain.relaunchOnFocus = true;
		super.onStop();
	}
}
