/*
 * Fills the screen with a WebView showing the IGP page for the intent's language index and lays
 * two generated buttons over it. Each helper object (FreemiumTouchListener,
 * RewardsInfoTouchListener, FreemiumWebViewClient and SilentWebChromeClient) is given this
 * activity. The statics are shared with those helpers and with the rest of the game: isIgpPage
 * decides what Back does, the rewards strings hold what the page last reported, and the string id
 * tables are indexed by languageIndex. The network helpers at the bottom need no activity, and
 * retrieveItems runs a RewardsFetchTask on a fresh thread.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.solsatra.GLSocialLib.PlatformAndroid;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The IGP screen: the ads server's IGP page for the game, in the language index of the intent's
 * "language", with a close button and a rewards info button. FreemiumWebViewClient routes the
 * page's links. isShowing stays true until closeIgp, so Game.onResume relaunches the screen.
 */
public class IGPFreemiumActivity extends Activity
{
	// String ids per language index of Game.GetPhoneLanguage
	static final int[] okButtonStringIds = { ResourceIds.resource2131034958, ResourceIds.resource2131034959,
			ResourceIds.resource2131034960, ResourceIds.resource2131034961, ResourceIds.resource2131034962,
			ResourceIds.resource2131034963, ResourceIds.resource2131034964, ResourceIds.resource2131034965,
			ResourceIds.resource2131034966, ResourceIds.resource2131034967 };
	static final int[] errorMessageStringIds = { ResourceIds.resource2131034968, ResourceIds.resource2131034969,
			ResourceIds.resource2131034970, ResourceIds.resource2131034971, ResourceIds.resource2131034972,
			ResourceIds.resource2131034973, ResourceIds.resource2131034974, ResourceIds.resource2131034975,
			ResourceIds.resource2131034976, ResourceIds.resource2131034977 };
	static final int[] loadingStringIds = { ResourceIds.resource2131034978, ResourceIds.resource2131034979,
			ResourceIds.resource2131034980, ResourceIds.resource2131034981, ResourceIds.resource2131034982,
			ResourceIds.resource2131034983, ResourceIds.resource2131034984, ResourceIds.resource2131034985,
			ResourceIds.resource2131034986, ResourceIds.resource2131034987 };
	// Language codes per language index, the same as Game.getHttpResponse sends
	static final String[] langCode = { "EN", "FR", "DE", "ES", "IT", "PR", "JA", "KO", "CN", "RU" };

	static final String igpUrlPrefix = "http://ads.example/igp/";
	// Pages under this prefix (redirect links) leave isIgpPage as it is
	static final String keepStateUrlPrefix = "http://ads.example/redir/";
	static final String exitUrlPrefix = "exit:";

	/**
	 * Read from the intent in each onCreate and shared with the helpers. An index below 0 or above
	 * 9 makes onCreate throw when it reads langCode.
	 */
	static int languageIndex = 0;
	/**
	 * Nothing in this class sets it; while it is false, Back steps back in the WebView instead of
	 * closing.
	 */
	static boolean isIgpPage = false;
	public static boolean isShowing = false;

	// Rewards values the IGP page last passed to its JSInterface
	static String rewardsAvailable = "";
	static String rewardsUser = "";
	static String installedGames = "";

	WebView webView;
	String pendingInstallUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Defaults to 0, the first language, when the extra is missing.
		languageIndex = getIntent().getIntExtra("language", 0);
		setRequestedOrientation(getIntent().getBooleanExtra("isPortrait", false) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Raised before any view is built. Within this class only closeIgp lowers it, so finishing
		// by any other route leaves it true.
		isShowing = true;

		RelativeLayout layout = new RelativeLayout(this);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new FreemiumWebViewClient(this));
		webView.setWebChromeClient(new SilentWebChromeClient(this));
		webView.addJavascriptInterface(new RewardsJSInterface(), "JSInterface");
		layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		// Close sits at the top right and Info at the top left. Both show above the WebView
		// because they are added after it.
		ImageButton closeButton = addButton(layout, Color.rgb(200, 40, 40), "Close", RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setOnTouchListener(new FreemiumTouchListener(this));
		ImageButton infoButton = addButton(layout, Color.rgb(30, 90, 200), "Info", RelativeLayout.ALIGN_PARENT_LEFT);
		infoButton.setOnTouchListener(new RewardsInfoTouchListener(this));
		setContentView(layout);

		// Example: languageIndex 2 appends from=ZOHM&lang=DE to the IGP prefix.
		webView.loadUrl(igpUrlPrefix + "?from=ZOHM&lang=" + langCode[languageIndex]);
	}

	// A button at the top of the layout; its placeholder image is a coloured square with a word
	private ImageButton addButton(RelativeLayout layout, int color, String word, int side)
	{
		// 48 dp in pixels, for example 96 at density 2.0; the cast drops any fraction.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawColor(color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// At 96 pixels the text is 24 high and its baseline sits at (96 + 24) / 2 = 60, which
		// roughly centres the word vertically.
		paint.setTextSize(size / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(word, size / 2, (size + paint.getTextSize()) / 2, paint);

		ImageButton button = new ImageButton(this);
		button.setImageBitmap(image);
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(side);
		layout.addView(button, params);
		return button;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes IGP on the IGP page, and goes back to it from the pages it opened
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isIgpPage)
				closeIgp();
			else
				webView.goBack();
			// Back is always consumed here, so the default Back handling never finishes the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	void closeIgp()
	{
		isShowing = false;
		finish();
	}

	void openExternalUrl(String url)
	{
		try
		{
			// Any failure, such as no app able to view the link, is dropped without a message.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception e)
		{
		}
	}

	void openYouTubeVideo(String url)
	{
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e)
		{
			// No app takes the vnd.youtube: link, open the video's web page
			openExternalUrl("https://www.youtube.com/watch?v=" + url.replace("vnd.youtube:", "").replace("/", ""));
		}
	}

	// Where the redirect link points (its Location), or null
	String resolveRedirectUrl(String url)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// With redirects not followed, the Location header of the first answer is read;
			// getHeaderField sends the request itself, and an answer without that header gives
			// null.
			connection.setInstanceFollowRedirects(false);
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			return location;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	// The body of the response, or null on any failure
	static String getHttpResponse(String url)
	{
		byte[] body = PlatformAndroid.GetDataFromURL(url);
		return body != null ? new String(body, StandardCharsets.UTF_8) : null;
	}

	// Fetches the rewards waiting for this device on a thread of its own
	public static void retrieveItems(int language, String gameCode, RewardListener listener)
	{
		// Returns at once; nothing here waits for the thread or keeps a reference to it.
		new Thread(new RewardsFetchTask(gameCode, language, listener)).start();
	}

	public static String getInstalledGames()
	{
		// These getters return the strings as last stored, which are empty until the page has set
		// them.
		return installedGames;
	}

	public static String getRewardsAvailable()
	{
		return rewardsAvailable;
	}

	public static String getRewardsUser()
	{
		return rewardsUser;
	}
}
