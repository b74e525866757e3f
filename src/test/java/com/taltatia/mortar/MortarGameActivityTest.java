/*
 * Robolectric tests of MortarGameActivity's lifecycle and of the static calls the engine makes
 * into it, checked through the recorded engine lines and Robolectric shadows. They cover start-up
 * wiring, focus and cutout insets, the render-thread lock, the delayed restart alarm and the
 * test-loop launch. Static state such as s_isTestLoop outlives an activity, so any test that
 * changes it must reset it.
 */
package com.taltatia.mortar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

public class MortarGameActivityTest extends GameHost
{
	@Test
	public void startsResumesAndStops() throws Exception
	{
		assertSame(activity, MortarGameActivity.GetActivity());
		assertSame(activity.mViewContainer, activity.GetSurfaceView().getParent());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		// the real Play services check: no Play Store here, so its error dialog shows
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		controller.pause().stop().destroy();
		assertTrue(activity.isDestroyed());
		// Pausing, stopping and destroying the activity send only onSoundSleep to the engine.
		assertEquals(Collections.singletonList("onSoundSleep"), engine());
	}

	@Test
	public void focusAndCutoutInsetsReachTheEngine() throws Exception
	{
		controller.windowFocusChanged(false);
		controller.windowFocusChanged(true);
		WindowInsets insets = new WindowInsets.Builder()
				.setDisplayCutout(new DisplayCutout(Insets.of(10, 20, 30, 40), null, null, null, null)).build();
		activity.GetSurfaceView().dispatchApplyWindowInsets(insets);
		// Insets.of takes left, top, right, bottom (10, 20, 30, 40), but the engine receives left,
		// right, top, bottom, so the line reads "10 30 20 40".
		assertEquals(Arrays.asList("onFocusLost", "onFocusRetrieved", "onViewInsetsUpdated 10 30 20 40"), engine());

		// focus gains re-assert immersive mode through the one pending 3-second chain
		controller.windowFocusChanged(true);
		// The main looper keeps pending messages as a list linked from MessageQueue.mMessages
		// through Message.next. Reading that list by reflection counts the pending
		// ImmersiveModeRunnable callbacks without running them, and a second focus gain must not
		// leave two of them.
		Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
		head.setAccessible(true);
		next.setAccessible(true);
		int pending = 0;
		for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m))
			if (m.getCallback() instanceof MortarGameActivity.ImmersiveModeRunnable)
				pending++;
		assertEquals(1, pending);
	}

	@Test
	public void engineStartUpAndControlCalls() throws Exception
	{
		assertTrue(MortarGameActivity.MyPreInit());
		assertTrue(new File(activity.getCacheDir(), "engine").isDirectory());
		MortarGameActivity.MySurfaceCreated();
		assertFalse(MortarGameActivity.IsTestLoop());

		boolean[] held = new boolean[1];
		// The assertion right after requires the event to have run before QueueEventOnRenderThread
		// returns, and to have run while holding NativeGameLib's sync object.
		MortarGameActivity.QueueEventOnRenderThread(() -> held[0] = Thread.holdsLock(NativeGameLib.GetSyncObj()));
		assertTrue(held[0]);
		MortarGameActivity.LockGame();
		MortarGameActivity.UnlockGame();
		assertEquals(Arrays.asList("MyLock", "MyUnlock"), engine());
		assertEquals("<VOID>", activity.CalabashBackdoorEntry("tap"));

		// With checkActivities(true), startActivity throws when no activity resolves the intent,
		// so showWebHtml must return false for a scheme nothing handles.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertFalse(activity.showWebHtml("nothing-opens-this://page"));
	}

	@Test
	public void restartSetsTheRelaunchAlarmAndFinishes()
	{
		activity.setIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
		long before = System.currentTimeMillis();
		activity.restartApp();
		idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The RTC alarm must fall three seconds after the restart call: between the time read
		// before it plus 3000 ms and the time now plus 3000 ms.
		assertTrue(alarm.getTriggerAtMs() >= before + 3000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 3000);
		assertTrue(activity.isFinishing());
		// the launch flags stay on the relaunch intent, not on the pending intent
		ShadowPendingIntent relaunch = shadowOf(alarm.operation);
		assertTrue(relaunch.isActivity() && relaunch.isImmutable());
		// filterEquals compares action, data, type, component and categories but not flags, so the
		// next line checks the flags separately.
		assertTrue(activity.getIntent().filterEquals(relaunch.getSavedIntent()));
		assertEquals(activity.getIntent().getFlags(), relaunch.getSavedIntent().getFlags());
	}

	@Test
	public void testLoopLaunchSkipsConsentAndPlayServicesCheck() throws Exception
	{
		Dialog before = ShadowDialog.getLatestDialog();
		ActivityController<MortarGameActivity> testLoop = Robolectric.buildActivity(MortarGameActivity.class,
				new Intent("com.google.intent.action.TEST_LOOP")).setup();
		try
		{
			assertTrue(MortarGameActivity.IsTestLoop());
			assertSame(before, ShadowDialog.getLatestDialog());
			MortarGameActivity.InitGDPRShow();
			assertEquals(0, MortarGameActivity.GetGDPRShow());
		}
		finally
		{
			// s_isTestLoop is static and stays true after this activity closes, which would break
			// the IsTestLoop false check in engineStartUpAndControlCalls, so it is reset by
			// reflection.
			Field testLoopFlag = MortarGameActivity.class.getDeclaredField("s_isTestLoop");
			testLoopFlag.setAccessible(true);
			testLoopFlag.set(null, false);
			testLoop.close();
		}
	}
}
