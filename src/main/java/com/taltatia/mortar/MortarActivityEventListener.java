package com.taltatia.mortar;

import android.app.Activity;
import android.content.Intent;

/**
 * Follows the activity's lifecycle and results: start, resume and results in registration order;
 * pause, stop and destroy in reverse.
 */
public interface MortarActivityEventListener
{
	void OnMortarActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
	void OnMortarActivityStart(Activity activity);
	void OnMortarActivityResume(Activity activity);
	void OnMortarActivityPause(Activity activity);
	void OnMortarActivityStop(Activity activity);
	void OnMortarActivityDestory(Activity activity);
}
