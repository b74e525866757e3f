package com.taltatia.mortar;

import android.app.Activity;
import android.content.Context;

/**
 * Whether the user has given consent to the use of their data, kept in the app's preferences. The
 * consent dialog itself is the engine's.
 */
public class UserDataConsentActivity
{
	private static final String PREFS_FILE_NAME = "user_data_consent";
	private static final String PREFS_CONSENT_GIVEN_KEY = "consent_given";

	public static boolean IsConsentRequired(Activity activity)
	{
		return !activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_CONSENT_GIVEN_KEY, false);
	}

	public static void SaveConsentGiven(Activity activity)
	{
		activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREFS_CONSENT_GIVEN_KEY, true).commit();
	}

	public static void RemoveConsentGiven(Activity activity)
	{
		activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit().remove(PREFS_CONSENT_GIVEN_KEY).commit();
	}
}
