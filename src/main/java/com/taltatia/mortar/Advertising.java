package com.taltatia.mortar;

import android.os.Handler;

/**
 * The activity and the UI thread's handler, as onCreate sets them, for code that runs off the UI
 * thread.
 */
public class Advertising
{
	public static MortarGameActivity activity;
	public static Handler handler;

	public static boolean showWebHtml(String url)
	{
		return activity.showWebHtml(url);
	}
}
