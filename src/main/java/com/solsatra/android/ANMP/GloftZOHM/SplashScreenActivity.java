/*
 * downloadWS fetches a page for an id and language on a background thread and saves it in
 * Game.getSDFolder; onCreate later opens the same path for the intent's language extra. Both sides
 * build the file name through welcomePage, so they must use the same index into
 * IGPFreemiumActivity.langCode. onCreate finds nothing, and closes at once, if the download has
 * not finished yet.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.GLSocialLib.PlatformAndroid;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The welcome screen: shows the welcome page that downloadWS fetched for the language, or closes
 * at once when none was fetched. A goto:SCREEN link hands SCREEN to the game.
 */
public class SplashScreenActivity extends Activity
{
	private static String welcomePage(int language)
	{
		// language indexes langCode directly, so an index outside the array throws.
		return Game.getSDFolder() + "/welcome_" + IGPFreemiumActivity.langCode[language] + ".html";
	}

	/**
	 * Fetches the welcome page into the game's folder on a thread of its own. Errors leave no page.
	 */
	public static void downloadWS(final String id, final int language)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					byte[] body = PlatformAndroid.GetDataFromURL("http://ads.example/welcome/?id=" + id + "&lang="
							+ IGPFreemiumActivity.langCode[language]);
					if (body != null)
					{
						// The file is written only when the fetch returned data; otherwise any
						// page saved earlier stays in place.
						FileOutputStream out = new FileOutputStream(welcomePage(language));
						out.write(body);
						out.close();
					}
				}
				catch (Exception e)
				{
				}
			}
		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing language extra gives index 0.
		File page = new File(welcomePage(getIntent().getIntExtra("language", 0)));
		if (!page.exists())
		{
			finish();
			return;
		}
		WebView webView = new WebView(this);
		// File access lets the WebView read the local page and files it refers to beside it.
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url.startsWith("goto:"))
				{
					// substring(5) drops the five characters of goto:, so goto:SHOP passes SHOP.
					Game.splashScreenFunc(url.substring(5));
					finish();
					return true;
				}
				// Every other link loads inside this WebView.
				return false;
			}
		});
		webView.loadUrl("file://" + page.getAbsolutePath());
		setContentView(webView);
	}
}
