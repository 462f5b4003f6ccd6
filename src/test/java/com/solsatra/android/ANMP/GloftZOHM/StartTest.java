/*
 * Starts the game through GameHost with and without its expansion file. It checks the launch steps
 * and their result, the views placed in the content, and the engine's first calls.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.solsatra.host.EngineRecord;
import com.solsatra.host.GameHost;
import com.solsatra.host.GpuStandIn;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void theLauncherSetsUpTheGame()
	{
		Game game = GameHost.start(true);
		// Game starts, GraphicChooser runs with the renderer, Game runs again, then the installer
		// runs, and its result 1 lets the game go on.
		assertEquals(Arrays.asList("Game", "GraphicChooser (" + GpuStandIn.RENDERER + ")", "Game", "installer.GameInstaller",
				"result 1"), GameHost.steps());
		assertTrue(game.gameStarted);
		assertFalse(game.isFinishing());
		ViewGroup content = GameHost.contentOf(game);
		// These are the content children in this exact order, from the GL view at the back to the
		// bottom bar.
		View[] expected = { Game.glView, Game.socialLayout, Game.adLayout, Game.screenLayout, Game.topBarLayout, Game.bottomBarLayout };
		assertEquals(expected.length, content.getChildCount());
		for (int i = 0; i < expected.length; i++)
			assertSame(expected[i], content.getChildAt(i));
		assertEquals(View.INVISIBLE, Game.bottomBarLayout.getVisibility());
		assertTrue(EngineRecord.calls("nativeSetGPUInfo").get(0).args[0].equals(GpuStandIn.RENDERER));
		List<String> names = EngineRecord.names();
		// nativeInit is looked for only among the calls recorded after the installer's result.
		assertTrue(names.subList(GameHost.callsBeforeResult(), names.size()).contains("nativeInit"));
		assertTrue(names.containsAll(Arrays.asList("onLaunchGame", "surfaceCreated", "step")));
	}

	@Test
	public void withoutTheExpansionFileTheGameCloses()
	{
		Game game = GameHost.start(false);
		// Result 0 closes the game before it starts, so no GL view is made.
		assertTrue(GameHost.steps().contains("result 0"));
		assertTrue(game.isFinishing());
		assertFalse(game.gameStarted);
		assertNull(Game.glView);
	}
}
