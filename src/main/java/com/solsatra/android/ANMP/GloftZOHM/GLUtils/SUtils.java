/*
 * One static context, set by setContext before any other call, serves every lookup. Every other
 * method here needs that context. Preferences are opened in mode 0, private to the app. The
 * override reader scans a plain text file line by line and stops at the first line whose trimmed
 * name matches.
 */
package com.solsatra.android.ANMP.GloftZOHM.GLUtils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Keeps the context for code without one and reads preferences and QA setting files through it.
 */
public class SUtils
{
	private static Context mContext;

	public static void setContext(Context context)
	{
		mContext = context;
	}

	public static Context getContext()
	{
		return mContext;
	}

	/**
	 * Answers the literal "" itself when the key is absent, so callers may compare with ==.
	 */
	public static String getPreferenceString(String key, String prefsName)
	{
		return getPreferenceString(key, "", prefsName);
	}

	public static String getPreferenceString(String key, String defaultValue, String prefsName)
	{
		return mContext.getSharedPreferences(prefsName, 0).getString(key, defaultValue);
	}

	/**
	 * Reads a text file of NAME=value lines. True when the name's value is 1 or true; false when
	 * the file or the name is missing.
	 */
	public static boolean getOverriddenSettingBoolean(String fileName, String key)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(fileName));
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					int index = line.indexOf('=');
					// Only the first = splits the line, so A=b=c gives the value b=c, which counts
					// as false.
					if (index != -1 && line.substring(0, index).trim().equals(key))
					{
						String value = line.substring(index + 1).trim();
						return value.equals("1") || value.equalsIgnoreCase("true");
					}
				}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
		}
		return false;
	}
}
