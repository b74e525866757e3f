package com.taltatia.mortar;

import android.app.Activity;

public class GooglePlayBilling
{
	private static Activity s_activity;

	public static void SetActivity(Activity activity)
	{
		s_activity = activity;
	}
}
