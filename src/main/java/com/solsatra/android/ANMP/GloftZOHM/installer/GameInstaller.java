/*
 * onCreate sets sbStarted, writes the SD and save folders into GameInstallerPrefs, then checks the
 * file at Game.GetObbPath() plus GetMainObbName(). The two strings are joined with no separator,
 * so the path part must end with one. The dialog cannot be cancelled, so Close, which answers 0,
 * is the only way out of it.
 */
package com.solsatra.android.ANMP.GloftZOHM.installer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftZOHM.Game;

import java.io.File;

/**
 * Started by Game.onStart before the game is set up. It stores the SD and save folders that
 * Game.getSDFolder and getSaveFolder read, and checks that the main expansion file is in place.
 * Present, it answers 1 and closes; missing, it tells the player, and its other answer closes the
 * game. Downloading the data is the store's part and is not done here.
 */
public class GameInstaller extends Activity
{
	public static boolean sbStarted = false;
	public static String mPreferencesName = "GameInstallerPrefs";

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		sbStarted = true;
		SharedPreferences.Editor editor = getSharedPreferences(mPreferencesName, 0).edit();
		// The app-specific folder on external storage.
		editor.putString("SDFolder", getExternalFilesDir(null).getPath());
		// The parent of the files folder is the app's data directory, one level above it.
		editor.putString("SaveFolder", getFilesDir().getParent());
		editor.commit();
		if (new File(Game.GetObbPath() + Game.GetMainObbName()).exists())
		{
			setResult(1);
			finish();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("The game data is missing. Please install the game again from the store.");
			builder.setCancelable(false);
			builder.setPositiveButton("Close", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					setResult(0);
					finish();
				}
			});
			builder.show();
		}
	}
}
