/*
 * Opens InGameBrowser the way the engine does, through Game.openBrowser. It checks the page
 * loading dialog, the status line refreshed from the engine's queryStatus answer, and the cursor
 * that the accelerometer moves. Each test builds the activity from the very intent Game started.
 * Teardown ends the screen and waits for its SpinnerThread and TiltThread, so none outlive the
 * test.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class InGameBrowserTest
{
	private static final String URL = "http://ads.example/news/?id=42";
	private ActivityController<InGameBrowser> controller;
	private InGameBrowser browser;
	/**
	 * The sensor manager's shadow, which tilt() uses to send events to the listeners the browser
	 * registered.
	 */
	private ShadowSensorManager sensors;

	// The game's start, then the engine opens a page: the started activity is followed.
	@Before
	public void open()
	{
		Game game = GameHost.startGame();
		EngineRecord.answer("queryStatus", "2 new messages");
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor"));
		// The accelerometer is added before the browser starts, so it is there for the browser to
		// listen to.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Game.openBrowser(URL);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(InGameBrowser.class.getName(), started.getComponent().getClassName());
		// setup() runs create, start and resume with the started intent, so the page URL travels
		// in that intent.
		controller = Robolectric.buildActivity(InGameBrowser.class, started).setup();
		browser = controller.get();
	}

	// Closing the screen clears isRunning: both threads end (the interrupt cuts their sleep short).
	@After
	public void close() throws InterruptedException
	{
		controller.pause().stop().destroy();
		assertFalse(InGameBrowser.isRunning);
		for (Thread thread : browserThreads())
		{
			thread.interrupt();
			// Waits at most two seconds for each thread, and a thread still alive fails the test.
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
		EngineRecord.clear();
	}

	private static Iterable<Thread> browserThreads()
	{
		java.util.List<Thread> found = new java.util.ArrayList<Thread>();
		// Finds the browser's threads among all live threads by their class.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread instanceof SpinnerThread || thread instanceof TiltThread)
				found.add(thread);
		return found;
	}

	// Runs the main looper until the condition holds, for at most two seconds
	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void tilt(float x, float y)
	{
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 9.8f })
				.build());
	}

	@Test
	public void showsPageLoadingDialogAndStatus() throws InterruptedException
	{
		// The activity's content holds one layout whose first child is the page's WebView.
		ViewGroup layout = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		WebView page = (WebView) layout.getChildAt(0);
		WebViewClient client = shadowOf(page).getWebViewClient();
		assertEquals(URL, shadowOf(page).getLastLoadedUrl());

		client.onPageStarted(page, URL, null);
		ProgressDialog dialog = browser.progressDialog;
		assertTrue(dialog.isShowing());
		client.onPageFinished(page, URL);
		assertFalse(dialog.isShowing());

		// The engine answers a status, then none at the next query (the interrupt stands for ten seconds)
		await(() -> browser.statusView.getVisibility() == View.VISIBLE);
		assertEquals(16777232, EngineRecord.calls("queryStatus").get(0).args[0]);
		EngineRecord.answer("queryStatus", null);
		// Interrupting SpinnerThread makes it query again at once, so the null answer hides the
		// status line.
		for (Thread thread : browserThreads())
			if (thread instanceof SpinnerThread)
				thread.interrupt();
		await(() -> browser.statusView.getVisibility() == View.GONE);
	}

	@Test
	public void cursorStopsAtTheScreenEdges() throws InterruptedException
	{
		View cursor = browser.cursorView;
		// half is half the cursor's width. The position is clamped between -half and the screen
		// size minus half, so the cursor's centre never leaves the screen.
		int half = cursor.getWidth() / 2;
		tilt(-9.8f, 9.8f);
		// A tilt of -9.8 in x and 9.8 in y drives the cursor right and down until it stops at the
		// far corner.
		await(() -> cursor.getX() == browser.screenWidth - half && cursor.getY() == browser.screenHeight - half);
		// A further 100 ms of the same tilt must not move it past the edge.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(browser.screenWidth - half, cursor.getX(), 0);
		assertEquals(browser.screenHeight - half, cursor.getY(), 0);

		tilt(9.8f, -9.8f);
		// The opposite tilt brings the cursor to the top left corner, at -half on both axes.
		await(() -> cursor.getX() == -half && cursor.getY() == -half);
	}
}
