/*
 * The host's part of a start, as Android and an install would do it: a fresh process, the
 * permissions the manifest asks for, the main expansion file where the store puts it, then each
 * activity the game starts and each result it waits for, followed in the order Android runs them.
 * GL views get their surface through the GPU stand-in. Used by the start (StartGame) and the tests.
 */
package com.solsatra.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftZOHM.Game;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public final class GameHost
{
	private static final List<String> steps = new ArrayList<String>();
	private static ActivityController<Game> game;
	private static int callsBeforeResult;

	private GameHost()
	{
	}

	/** Starts the game with its data present and answers the set-up Game, resumed, with focus. */
	public static Game startGame()
	{
		Game started = start(true);
		EngineRecord.clear();
		return started;
	}

	/** The controller of the last Game started, to drive its lifecycle. */
	public static ActivityController<Game> controller()
	{
		return game;
	}

	/** The steps of the last start, one line each. */
	public static List<String> steps()
	{
		return new ArrayList<String>(steps);
	}

	/** How many engine calls the last start had received when the installer's result came back. */
	public static int callsBeforeResult()
	{
		return callsBeforeResult;
	}

	/** Runs the main looper's pending tasks. */
	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds, creates, starts and resumes the activity that was last asked for, if it is of that
	 * class; null otherwise.
	 */
	public static <T extends Activity> T startedActivity(Class<T> cls)
	{
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(cls.getName()))
			return null;
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Starts the game and keeps the engine calls of the start. */
	public static Game start(boolean withData)
	{
		newProcess();
		steps.clear();
		Application app = RuntimeEnvironment.getApplication();
		try
		{
			PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
			// Every requested permission is granted before the game runs, where newer Android
			// grants dangerous ones only after the player agrees at run time.
			shadowOf(app).grantPermissions(info.requestedPermissions);
			// The store puts the main expansion file at Android/obb/<package>/main.<version code>.<package>.obb.
			File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + info.packageName + "/main."
					+ info.versionCode + "." + info.packageName + ".obb");
			obb.getParentFile().mkdirs();
			// An empty file stands for the expansion data: only its presence matches a store
			// install, none of its content.
			if (withData)
				obb.createNewFile();
			else
				obb.delete();
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}

		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<Game> first = Robolectric.buildActivity(Game.class, launcher).create();
		step("Game");
		if (first.get().isFinishing())
			first.destroy();
		Intent next = shadowOf(app).getNextStartedActivity();
		Activity chooser = Robolectric.buildActivity(activityClass(next), next).setup().get();
		// The surface is always 800 by 480 here, where on a device it takes the size the view is
		// laid out at.
		GpuStandIn.surface((GLSurfaceView) contentOf(chooser).getChildAt(0), 800, 480);
		step(simpleName(chooser) + " (" + com.solsatra.android.ANMP.GloftZOHM.GraphicChooser.gpuInfo + ")");
		idle();
		next = shadowOf(app).getNextStartedActivity();
		game = Robolectric.buildActivity(Game.class, next).create().start().postCreate(null).resume();
		step("Game");
		Intent installerIntent = shadowOf(app).getNextStartedActivity();
		game.pause();
		ActivityController<? extends Activity> installer = Robolectric.buildActivity(activityClass(installerIntent),
				installerIntent).setup();
		step(simpleName(installer.get()));
		game.stop();
		// A message waiting for the player: the player closes it.
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		if (!installer.get().isFinishing() && message != null && message.isShowing())
		{
			step("\"" + shadowOf(message).getMessage() + "\" closed");
			message.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle();
		}
		int resultCode = shadowOf(installer.get()).getResultCode();
		step("result " + resultCode);
		callsBeforeResult = EngineRecord.calls().size();
		installer.pause();
		shadowOf(game.get()).receiveResult(installerIntent, resultCode, shadowOf(installer.get()).getResultIntent());
		if (game.get().isFinishing())
		{
			step("Game closes");
			game.destroy();
			installer.stop().destroy();
			return game.get();
		}
		game.restart().resume().visible().windowFocusChanged(true);
		installer.stop().destroy();
		if (Game.glView != null)
			GpuStandIn.surface(Game.glView, 800, 480);
		idle();
		return game.get();
	}

	private static void step(String line)
	{
		steps.add(line);
	}

	private static String simpleName(Activity activity)
	{
		return activity.getClass().getName().replace("com.solsatra.android.ANMP.GloftZOHM.", "");
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent)
	{
		try
		{
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName(), true,
					Game.class.getClassLoader());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The content views of an activity, in the order they were added. */
	public static ViewGroup contentOf(Activity activity)
	{
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/**
	 * A new process: every project class gets its static fields back as its static initialiser
	 * sets them (Robolectric keeps the instrumented initialiser as __staticInitializer__).
	 */
	private static void newProcess()
	{
		EngineRecord.clear();
		try
		{
			// The folder of the main classes: Game.class lies six names below it.
			Path root = Paths.get(ClassLoader.getSystemResource("com/solsatra/android/ANMP/GloftZOHM/Game.class").toURI());
			for (int i = 0; i < 6; i++)
				root = root.getParent();
			final Path classes = root;
			List<String> names = new ArrayList<String>();
			try (Stream<Path> files = Files.walk(classes))
			{
				files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(
						classes.relativize(p).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "")));
			}
			for (String name : names)
				reset(Class.forName(name, false, Game.class.getClassLoader()));
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void reset(Class<?> cls) throws ReflectiveOperationException
	{
		Method initializer;
		try
		{
			initializer = cls.getDeclaredMethod("__staticInitializer__");
		}
		catch (NoSuchMethodException e)
		{
			return;
		}
		for (Field field : cls.getDeclaredFields())
		{
			int modifiers = field.getModifiers();
			if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
				continue;
			field.setAccessible(true);
			Class<?> type = field.getType();
			field.set(null, !type.isPrimitive() ? null : type == boolean.class ? (Object) false
					: type == char.class ? (Object) '\0' : type == float.class ? (Object) 0f : type == double.class ? (Object) 0d
					: type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : type == short.class ? (Object) (short) 0 : (Object) (byte) 0);
		}
		initializer.setAccessible(true);
		initializer.invoke(null);
	}
}
