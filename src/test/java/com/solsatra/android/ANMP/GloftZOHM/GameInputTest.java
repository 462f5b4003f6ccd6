/*
 * Feeds synthetic motion events, keys, orientation angles and sensor readings to Game and its GL
 * view, and checks what the engine records. Touches reach nativeOnTouch as action, x, y, pointer
 * id, with action 1 for down, 2 for move and 0 for up. touchesOfBoth sends the same events through
 * both GL view and Game and requires that both record the same touches. The touch-zone models, the
 * touchpad sticks, the Xperia Play handling and the per-model orientation rules are each set
 * through Game's static fields or ShadowBuild before the events are sent.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;

import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

/** Touch, keys, auto-orientation and motion sensors reaching the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameInputTest
{
	/**
	 * The source value given to touchpad events.
	 */
	private static final int TOUCHPAD = 1048584;

	/** An event of the given action with one pointer per (x, y) pair, ids 0, 1, ... */
	private static MotionEvent event(int action, int source, float... xy)
	{
		return eventFrom(0, action, source, xy);
	}

	/** The same with ids firstId, firstId + 1, ...: the fingers left once the first ones lifted. */
	private static MotionEvent eventFrom(int firstId, int action, int source, float... xy)
	{
		// Each pointer takes one x, y pair, so an odd trailing value is ignored.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Down time and event time are both 0, and the source is passed through unchanged.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, source, 0);
	}

	/** The nativeOnTouch calls since the last clear, as "action,x,y,id". */
	private static List<String> touches()
	{
		List<String> touches = new ArrayList<String>();
		for (EngineRecord.Call call : EngineRecord.calls("nativeOnTouch"))
			touches.add(call.args[0] + "," + call.args[1] + "," + call.args[2] + "," + call.args[3]);
		// Clearing the record means each call returns only the touches made since the previous
		// call.
		EngineRecord.clear();
		return touches;
	}

	/** Sends the events to the GL view, then to Game, and answers the touches, which both give alike. */
	private static List<String> touchesOfBoth(Game game, MotionEvent... events)
	{
		for (MotionEvent event : events)
			Game.glView.onTouchEvent(event);
		List<String> touches = touches();
		for (MotionEvent event : events)
			game.onTouchEvent(event);
		// touches() cleared the record after the view's run, so this comparison sees only the
		// touches Game produced.
		assertEquals(touches, touches());
		return touches;
	}

	@Test
	public void touchesReachTheEngineScaled()
	{
		Game game = GameHost.startGame();
		Game.scaleFactor = 1.5F;
		Game.glView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300, 150));
		Game.glView.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 330, 180));
		Game.glView.onTouchEvent(event(MotionEvent.ACTION_UP, 0, 330, 180));
		// At scale 1.5 the view divides coordinates, so 300, 150 becomes 200, 100. Lifting the
		// only finger also releases id 1.
		assertEquals(Arrays.asList("1,200,100,0", "2,220,120,0", "0,220,120,0", "0,220,120,1"), touches());
		game.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300, 150));
		// Game's own onTouchEvent passes coordinates without scaling.
		assertEquals(Arrays.asList("1,300,150,0"), touches());
		// Xperia Play: two fingers down, the first lifts, then the last one (id 1, now at index 0).
		Game.scaleFactor = 1;
		Game.isXperiaPlay = true;
		List<String> touches = touchesOfBoth(game, event(MotionEvent.ACTION_DOWN, 0, 100, 100), event(0x105, 0, 100, 100, 400, 300),
				event(0x006, 0, 100, 100, 400, 300), eventFrom(1, MotionEvent.ACTION_UP, 0, 400, 300));
		// The last three touches are all releases at 400, 300, for ids 1, 0 and then 1 again.
		assertEquals(Arrays.asList("0,400,300,1", "0,400,300,0", "0,400,300,1"), touches.subList(touches.size() - 3, touches.size()));
	}

	@Test
	public void touchZonesKeepEachFingersIdAndSwapOnInvertingModels()
	{
		Game game = GameHost.startGame();
		Game.model = "mb525";
		// The second finger (id 1) moves on alone once the first lifted.
		assertEquals(Arrays.asList("1,100,100,0", "1,400,300,1", "2,105,100,0", "2,405,300,1", "0,105,100,0", "2,410,300,1", "0,410,300,0",
				"0,410,300,1"), touchesOfBoth(game, event(MotionEvent.ACTION_DOWN, 0, 100, 100), event(0x105, 0, 100, 100, 400, 300),
						event(MotionEvent.ACTION_MOVE, 0, 105, 100, 405, 300), event(0x006, 0, 105, 100, 405, 300),
						eventFrom(1, MotionEvent.ACTION_MOVE, 0, 410, 300), eventFrom(1, MotionEvent.ACTION_UP, 0, 410, 300)));
		// droid2 reports a new finger at index 0: it takes the other pointer's place.
		Game.model = "droid2";
		Game.glView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 10, 10));
		Game.glView.onTouchEvent(event(0x005, 0, 10, 10, 500, 300));
		// Although the new finger sits at index 0, it is reported at 500, 300 as id 1.
		assertEquals(Arrays.asList("1,10,10,0", "1,500,300,1"), touches());
	}

	@Test
	public void theTouchpadMapsOntoTwoSticksAndReleasesBoth()
	{
		Game game = GameHost.startGame();
		Game.touchpadSupported = true;
		Game.glView.onTouchEvent(event(MotionEvent.ACTION_DOWN, TOUCHPAD, 180, 180));
		Game.glView.onTouchEvent(event(MotionEvent.ACTION_CANCEL, TOUCHPAD, 100, 100, 700, 100));
		// Touchpad points become stick positions: 180, 180 becomes 111, 386 with id 60, and
		// cancelling releases both sticks. Here the left points take id 60 and the right ones id
		// 61.
		assertEquals(Arrays.asList("1,111,386,60", "0,92,405,60", "0,709,410,61"), touches());
		game.onTouchEvent(event(MotionEvent.ACTION_DOWN, TOUCHPAD, 720, 0));
		assertEquals(Arrays.asList("1,714,432,61"), touches());
		// Left thumb down, right thumb down, left thumb up, then the right thumb (id 1) up.
		assertEquals(Arrays.asList("1,92,405,60", "1,709,410,61", "0,92,405,60", "0,709,410,61"), touchesOfBoth(game,
				event(MotionEvent.ACTION_DOWN, TOUCHPAD, 100, 100), event(0x105, TOUCHPAD, 100, 100, 700, 100),
				event(0x006, TOUCHPAD, 100, 100, 700, 100), eventFrom(1, MotionEvent.ACTION_UP, TOUCHPAD, 700, 100)));
	}

	@Test
	public void keysOtherThanVolumeAndCameraReachTheEngine()
	{
		Game game = GameHost.startGame();
		// Letter keys are consumed and reach the engine. Volume and camera keys answer false, and
		// a long press is consumed for menu but not for camera.
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertFalse(game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(Game.volumeKeyPressed);
		assertFalse(game.onKeyUp(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA)));
		assertFalse(game.onKeyLongPress(KeyEvent.KEYCODE_CAMERA, null));
		assertTrue(game.onKeyLongPress(KeyEvent.KEYCODE_MENU, null));
		// Only the A key's down and up reach the engine. Volume, camera and menu send nothing.
		assertEquals(Arrays.asList("nativeOnKeyDown", "nativeOnKeyUp"), EngineRecord.names());
		assertEquals(KeyEvent.KEYCODE_A, EngineRecord.calls("nativeOnKeyUp").get(0).args[0]);
		// On these models a key down marks an external key, and the next focus change is swallowed.
		ShadowBuild.setModel("ADR6330VW");
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		assertTrue(Game.externalKeyPressed);
		EngineRecord.clear();
		Game.glView.onWindowFocusChanged(false);
		// Losing focus clears the external key flag and sends nothing to the engine.
		assertFalse(Game.externalKeyPressed);
		assertEquals(Arrays.asList(), EngineRecord.names());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void orientationTurnsTheScreenOnlyWhereTheModelAllows() throws Exception
	{
		Game game = GameHost.startGame();
		// The listener is private, so reflection reads it from the game.
		Field field = Game.class.getDeclaredField("orientationListener");
		field.setAccessible(true);
		OrientationEventListener listener = (OrientationEventListener) field.get(game);
		listener.onOrientationChanged(90);
		// An angle of 90 requests reverse landscape, while 270 sets landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
		listener.onOrientationChanged(270);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, Game.orientation);
		ShadowBuild.setModel("Xoom");
		listener.onOrientationChanged(180);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, Game.orientation);
		EngineRecord.answer("nativeCanAutoOrientate", false);
		// When the engine says it cannot auto-orientate, an angle of 0 leaves the orientation
		// unchanged.
		listener.onOrientationChanged(0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, Game.orientation);
		EngineRecord.answer("nativeCanAutoOrientate", true);
		ShadowBuild.setModel("KFOT");
		listener.onOrientationChanged(90);
		Game.isXperiaPlay = true;
		ShadowBuild.setModel("plain");
		listener.onOrientationChanged(270);
		// On an Xperia Play an angle of 270 no longer turns the screen, so the requested
		// orientation stays reverse landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, game.getRequestedOrientation());
	}

	@Test
	public void tiltReachesTheEngineOnlyAtMediumOrHighAccuracy()
	{
		Game game = GameHost.startGame();
		// With accuracy 2 for sensor 2, its reading goes to nativeAccelerator, and sensor 1's
		// reading goes to nativeOrientation. Once the accuracy drops to 1, the third reading is
		// dropped.
		game.onAccuracyChanged(2, 2);
		game.onSensorChanged(2, new float[] { 1, 2, 3 });
		game.onSensorChanged(1, new float[] { 4, 5, 6 });
		game.onAccuracyChanged(2, 1);
		game.onSensorChanged(2, new float[] { 7, 8, 9 });
		assertEquals("[nativeAccelerator(1.0, 2.0, 3.0), nativeOrientation(4.0, 5.0, 6.0)]", EngineRecord.calls().toString());
		// Resuming registers the game with the sensor service, whose readings then reach the engine.
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		GameHost.controller().pause().resume();
		// The accuracy is raised to 3 so the accelerometer event is not dropped, and the record is
		// cleared so only that event's call is counted.
		game.onAccuracyChanged(2, 3);
		EngineRecord.clear();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build());
		assertEquals(1, EngineRecord.calls("nativeAccelerator").size());
	}
}
