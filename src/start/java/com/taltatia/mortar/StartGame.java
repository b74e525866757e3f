package com.taltatia.mortar;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game under Robolectric, its host here (not a test; see the README):
 * mvn -q test -Dtest=StartGame [-Duri=...]. It does the host's part (launch, focus, lifecycle)
 * and the engine's first calls; the engine stand-in prints what it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame
{
	@Test
	public void start()
	{
		Intent launch = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MortarGameActivity.class.getName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String uri = System.getProperty("uri", "");
		if (!uri.isEmpty())
			launch.setData(Uri.parse(uri));

		ActivityController<MortarGameActivity> controller = Robolectric.buildActivity(MortarGameActivity.class, launch);
		controller.setup();
		System.out.println("MortarGameActivity created and resumed");
		controller.windowFocusChanged(true);

		// the engine's first calls
		System.out.println("MyPreInit: " + MortarGameActivity.MyPreInit());
		MortarGameActivity.MyPostInit();
		MortarGameActivity.MySurfaceCreated();
		ShadowLooper.idleMainLooper();

		controller.pause().stop().destroy();
		System.out.println("MortarGameActivity paused, stopped and destroyed");
	}
}
