/*
 * Each sendRequest starts one thread that POSTs an empty body and reads only the status code. The
 * result is folded into a status string that is empty on success. report then moves that string to
 * the UI thread, where its emptiness alone decides which native callback runs. Each request ends
 * in one report.
 */
package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends authorised requests to Google's REST services off the UI thread. The outcome is reported to
 * native code on the UI thread: complete for a 2xx answer, not complete with the status otherwise.
 */
public class RestManager
{
	private final Activity activity;

	public RestManager(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * POSTs to the URL with the OAuth token as a bearer token.
	 */
	public final void sendRequest(final String url, final String token)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// Stays empty only for a 2xx code. An exception or any other code fills it, so 302
				// and 404 both end as not complete (302 / 100 = 3).
				String status = "";
				try
				{
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Authorization", "Bearer " + token);
					// An empty body, so the request carries its length.
					connection.setDoOutput(true);
					connection.getOutputStream().close();
					int code = connection.getResponseCode();
					connection.disconnect();
					if (code / 100 != 2)
						status = "RestManager: " + url + " answered " + code;
				}
				catch (Exception ex)
				{
					status = "RestManager: " + url + " failed: " + ex;
				}
				GameAPIAndroidGLSocialLib.DebugLog(Log.DEBUG, status);
				report(status);
			}
		}).start();
	}

	private void report(final String status)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (status.isEmpty())
					GameAPIAndroidGLSocialLib.nativeGameAPIComplete();
				else
					GameAPIAndroidGLSocialLib.nativeGameAPIDidNotComplete(status);
			}
		});
	}
}
