package com.taltatia.mortar;

import android.util.Log;

/**
 * Crash reporting without a crash service: an uncaught exception is logged, then handed to the
 * handler that was there before.
 */
public class MortarCrashlytics
{
	private static boolean s_initialised = false;

	public static synchronized void Initialise()
	{
		if (s_initialised)
			return;
		s_initialised = true;

		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable throwable)
			{
				Log.e("taltatia.Mortar", "Uncaught exception in thread " + thread.getName(), throwable);
				if (previous != null)
					previous.uncaughtException(thread, throwable);
			}
		});
	}
}
