package com.taltatia.mortar;

/**
 * The game's audio plays only while the activity is resumed and the user is present: it sleeps on
 * pause or screen off, and wakes once both hold again. Each change is told to the engine.
 */
public class SoundStateManager
{
	private static boolean s_resumed = false;
	private static boolean s_userPresent = true;
	private static boolean s_playing = false;

	public static synchronized void onPause()
	{
		s_resumed = false;
		update();
	}

	public static synchronized void onResume()
	{
		s_resumed = true;
		update();
	}

	public static synchronized void onRecieveScreenOff()
	{
		s_userPresent = false;
		update();
	}

	public static synchronized void onRecieveUserPresent()
	{
		s_userPresent = true;
		update();
	}

	private static void update()
	{
		boolean play = s_resumed && s_userPresent;
		if (play != s_playing)
		{
			s_playing = play;
			if (play)
				NativeGameLib.onSoundWake();
			else
				NativeGameLib.onSoundSleep();
		}
	}
}
