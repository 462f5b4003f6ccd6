/*
 * The start: runs the game from the launcher under Robolectric, its Android host here, with the
 * ads-server stand-in up, and prints each step, the game's content views and the engine calls
 * received. Run it with `mvn -q test -Dtest=StartGame`; the default test run leaves it out.
 */
package com.solsatra.host;

import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftZOHM.Game;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	@Test
	public void start()
	{
		AdsServer.start();
		Game game = GameHost.start(true);
		System.out.println(String.join(" -> ", GameHost.steps()));
		System.out.println("Content views:");
		ViewGroup content = GameHost.contentOf(game);
		for (int i = 0; i < content.getChildCount(); i++)
		{
			View view = content.getChildAt(i);
			System.out.println("  " + nameOf(view) + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		}
		System.out.println("Engine calls:");
		List<EngineRecord.Call> calls = EngineRecord.calls();
		for (int i = 0; i < calls.size(); i++)
		{
			if (i == GameHost.callsBeforeResult())
				System.out.println("  (the installer's result)");
			System.out.println("  " + calls.get(i));
		}
	}

	/** The name of the Game field that holds the view, or its class. */
	private static String nameOf(View view)
	{
		for (Field field : Game.class.getDeclaredFields())
		{
			try
			{
				field.setAccessible(true);
				if (Modifier.isStatic(field.getModifiers()) && field.get(null) == view)
					return field.getName() + " (" + view.getClass().getSimpleName() + ")";
			}
			catch (ReflectiveOperationException e)
			{
			}
		}
		return view.getClass().getSimpleName();
	}
}
