package com.taltatia.mortar;

import android.app.Activity;

/**
 * Given the activity each time it resumes.
 */
public interface ActivityNotifier
{
	void setActivity(Activity activity);
}
