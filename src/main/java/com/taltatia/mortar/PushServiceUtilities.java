package com.taltatia.mortar;

import android.app.Activity;

public class PushServiceUtilities
{
	public static Activity activity;
}
