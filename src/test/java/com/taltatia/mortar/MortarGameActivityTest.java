package com.taltatia.mortar;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MortarGameActivityTest
{
	@Test
	public void startsAndStops()
	{
		ActivityController<MortarGameActivity> controller = Robolectric.buildActivity(MortarGameActivity.class).setup();
		MortarGameActivity activity = controller.get();
		assertNotNull(activity.mViewContainer);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		controller.pause().stop().destroy();
	}
}
