package com.solsatra.android.ANMP.GloftZOHM;

// The game's GLive data: its trophy list and the flag that brings back an interrupted GLive screen
public class GLiveMain
{
	// One entry per trophy, by trophy number
	public static String[] trophyIds = { "First Blood", "Sharpshooter", "Survivor", "Champion" };

	// Set while a GLive screen the player has not closed was interrupted; the game's next window
	// focus launches it again
	public static boolean relaunchOnFocus = false;
}
