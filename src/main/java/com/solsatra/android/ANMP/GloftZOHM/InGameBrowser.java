/*
 * Shows a web page inside the game with a red cursor over it, driven by the accelerometer and the
 * trackball. onCreate builds the layout, loads the page, sets isRunning and starts SpinnerThread
 * and TiltThread. onSensorChanged and onTrackballEvent only write the volatile move fields, so
 * their values are visible to threads other than the UI thread. The page client opens the loading
 * dialog through ShowProgressTask when a page starts and closes it with hideProgress when it
 * finishes. The sensor listener is added in onResume and removed in onPause, while the threads
 * keep going until onDestroy clears isRunning.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * The in-game browser: shows the page whose URL the starting Intent carries as its data, with a
 * loading dialog (ShowProgressTask), a status view shown while the engine answers a status
 * (SpinnerThread) and a cursor moved by the accelerometer's tilt and the trackball (TiltThread).
 */
public class InGameBrowser extends Activity implements SensorEventListener
{
	// Both threads run while this is set: from onCreate to onDestroy.
	static volatile boolean isRunning = false;

	/**
	 * Null when no loading dialog is tracked; hideProgress dismisses it and clears the field, so a
	 * second page-finished call does nothing.
	 */
	ProgressDialog progressDialog;
	View statusView;
	String statusResult;
	View cursorView;
	/**
	 * Latest tilt from onSensorChanged in accelerometer units; volatile because the UI thread
	 * writes it while other threads may read it.
	 */
	volatile float moveX;
	volatile float moveY;
	/**
	 * Latest trackball movement from onTrackballEvent, kept until trackballStop zeroes it 100 ms
	 * after the last roll event.
	 */
	volatile float moveExtraX;
	volatile float moveExtraY;
	/**
	 * Display size, read once in onCreate and used to centre the 32-pixel cursor.
	 */
	int screenWidth;
	int screenHeight;

	private SensorManager sensorManager;

	// The trackball sends no event when it stops rolling, so its movement ends shortly after.
	private final Runnable trackballStop = new Runnable()
	{
		@Override
		public void run()
		{
			moveExtraX = 0;
			moveExtraY = 0;
		}
	};

	native String queryStatus(int id);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();

		RelativeLayout layout = new RelativeLayout(this);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// Runs ShowProgressTask on the UI thread for every page that starts loading,
				// redirects included; onPageFinished closes the tracked dialog through
				// hideProgress.
				runOnUiThread(new ShowProgressTask(InGameBrowser.this, "Loading..."));
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				hideProgress();
			}
		});
		// Added first, so the status and cursor views added later draw on top of the page.
		layout.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		statusView = new View(this);
		statusView.setBackgroundColor(Color.YELLOW);
		statusView.setVisibility(View.GONE);
		// A 48x48 pixel box pinned to the top-right corner; while GONE it takes no space.
		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(48, 48);
		statusParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		statusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(statusView, statusParams);

		ShapeDrawable cursorShape = new ShapeDrawable(new OvalShape());
		cursorShape.getPaint().setColor(Color.RED);
		cursorView = new View(this);
		cursorView.setBackgroundDrawable(cursorShape);
		// Centres the 32x32 cursor: on a 480x800 screen it starts at (224, 384). setX and setY
		// offset it from its layout position, the top-left corner.
		cursorView.setX(screenWidth / 2 - 16);
		cursorView.setY(screenHeight / 2 - 16);
		layout.addView(cursorView, new RelativeLayout.LayoutParams(32, 32));

		setContentView(layout);
		webView.loadUrl(getIntent().getDataString());

		// Set before the threads start, so their loops see it from their first check.
		isRunning = true;
		new SpinnerThread(this).start();
		new TiltThread(this).start();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Looked up once and kept across pause and resume; the string is the value of
		// Context.SENSOR_SERVICE.
		if (sensorManager == null)
			sensorManager = (SensorManager) getSystemService("sensor");
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause()
	{
		// Unregistered before super.onPause, so no tilt arrives while paused; the last values stay
		// in moveX and moveY.
		sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Only signals the threads and does not wait for them; as a static flag it is shared by
		// every instance of this activity.
		isRunning = false;
		super.onDestroy();
	}

	// Dismisses the loading dialog, if one is showing
	void hideProgress()
	{
		if (progressDialog != null)
		{
			try
			{
				// dismiss can throw, for instance once the activity's window is gone; the error is
				// ignored and the field is still cleared.
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
			progressDialog = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Lowering the right edge moves the cursor right, lowering the top edge moves it up.
		moveX = -event.values[0];
		moveY = event.values[1];
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event)
	{
		// For trackball events getX and getY give relative movement since the previous event, not
		// positions.
		moveExtraX = event.getX();
		moveExtraY = event.getY();
		// Removing the pending stop first restarts the 100 ms window on every roll event, so the
		// movement is zeroed 100 ms after the last one.
		cursorView.removeCallbacks(trackballStop);
		cursorView.postDelayed(trackballStop, 100);
		// Returning true consumes the event, so the activity's default trackball handling does not
		// run.
		return true;
	}
}
