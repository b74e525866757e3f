/*
 * Tests the services the activity offers the engine: the consent answer, the storage permission
 * prompt, the update check, the local address read one character at a time, the activity event
 * listeners, and sound sleeping while the screen is off. The consent flag s_gdpr_show and the
 * listener and notifier lists are static and shared by all tests, so each test puts them back
 * before it ends.
 */
package com.taltatia.mortar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ServicesTest extends GameHost
{
	@Test
	public void consentIsAskedForUntilSaved()
	{
		MortarGameActivity.InitGDPRShow();
		assertEquals(-1, MortarGameActivity.GetGDPRShow());
		idle();
		// no consent server: the location is unknown, so the engine shows its consent dialog
		assertEquals(1, MortarGameActivity.GetGDPRShow());

		MortarGameActivity.SaveConsentResult();
		MortarGameActivity.InitGDPRShow();
		// Once a result is saved, InitGDPRShow answers 0 at once without asking again.
		assertEquals(0, MortarGameActivity.GetGDPRShow());

		MortarGameActivity.ResetUserDataConsent();
		MortarGameActivity.InitGDPRShow();
		assertEquals(-1, MortarGameActivity.GetGDPRShow());
		idle();
		assertEquals(1, MortarGameActivity.GetGDPRShow());
		// The static flag would otherwise start the next test at 1.
		MortarGameActivity.s_gdpr_show = 0;
	}

	@Test
	public void storagePermissionIsAskedForAndTheAnswerReachesTheEngine() throws Exception
	{
		assertFalse(MortarGameActivity.CheckStoragePermission());
		assertTrue(MortarGameActivity.CheckShowPopupStoragePermission());
		// The popup is offered once; a second check answers false until the system reports that a
		// rationale should be shown.
		assertFalse(MortarGameActivity.CheckShowPopupStoragePermission());
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		assertTrue(MortarGameActivity.CheckShowPopupStoragePermission());

		MortarGameActivity.RequestStoragePermission();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		// The same request code is answered twice, granted then denied, and each answer reaches
		// the engine as its own StoragePermissionResult line.
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(Arrays.asList("StoragePermissionResult true", "StoragePermissionResult false"), engine());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertTrue(MortarGameActivity.CheckStoragePermission());
	}

	@Test
	public void updateCheckOpensTheStoreWhenNoUpdateCanBeHad()
	{
		MortarGameActivity.check_update("market://details?id=com.taltatia.mortar");
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=com.taltatia.mortar", opened.getDataString());
	}

	@Test
	public void localIpAddressIsHandedOutCharacterByCharacter()
	{
		String address = MortarGameActivity.getLocalIpAddress();
		int length = MortarGameActivity.lengthLocalIpAddress();
		StringBuilder characters = new StringBuilder();
		for (int c; (c = MortarGameActivity.getLocalIpAddressCharacter()) != -1; )
			characters.append((char) c);
		assertEquals(address == null ? 0 : address.length(), length);
		assertEquals(address == null ? "" : address, characters.toString());
		assertEquals(-1, MortarGameActivity.getLocalIpAddressCharacter());
	}

	/**
	 * Writes each callback to the shared list as "<name>.<event>". The result callback also
	 * records the engine lines seen at that moment, which shows what reached the engine before the
	 * listeners ran.
	 */
	private static class Recorder implements MortarActivityEventListener
	{
		private final String name;
		private final List<String> events;

		Recorder(String name, List<String> events)
		{
			this.name = name;
			this.events = events;
		}

		public void OnMortarActivityResult(Activity a, int requestCode, int resultCode, Intent data)
		{
			try
			{
				events.add(name + ".result " + requestCode + " after " + engine());
			}
			catch (Exception e)
			{
				// engine() throws a checked exception that the listener method cannot declare, so
				// it is rethrown unchecked to fail the test.
				throw new AssertionError(e);
			}
		}
		public void OnMortarActivityStart(Activity a) { events.add(name + ".start"); }
		public void OnMortarActivityResume(Activity a) { events.add(name + ".resume"); }
		public void OnMortarActivityPause(Activity a) { events.add(name + ".pause"); }
		public void OnMortarActivityStop(Activity a) { events.add(name + ".stop"); }
		public void OnMortarActivityDestory(Activity a) { events.add(name + ".destroy"); }
	}

	@Test
	public void listenersFollowTheActivityInOrder() throws Exception
	{
		List<String> events = new ArrayList<String>();
		Recorder first = new Recorder("A", events);
		Recorder second = new Recorder("B", events);
		Activity[] notified = new Activity[1];
		ActivityNotifier notifier = a -> notified[0] = a;
		MortarGameActivity.RegisterMortarActivityEventListener(first);
		MortarGameActivity.RegisterMortarActivityEventListener(second);
		MortarGameActivity.s_activityNotifiers.add(notifier);
		try
		{
			controller.pause().stop().restart().resume();
			clearEngine();
			activity.onActivityResult(77, Activity.RESULT_OK, null);
			controller.pause().stop().destroy();
		}
		finally
		{
			// The listener and notifier lists are static, so removing these entries keeps them
			// from seeing later tests' activities.
			MortarGameActivity.UnregisterMortarActivityEventListener(first);
			MortarGameActivity.UnregisterMortarActivityEventListener(second);
			MortarGameActivity.s_activityNotifiers.remove(notifier);
		}
		// Start, resume and result reach the listeners in registration order (A then B), while
		// pause, stop and destroy reach them in reverse (B then A). The engine has already
		// received OnShareFinished 1 when the first result callback runs.
		assertEquals(Arrays.asList("B.pause", "A.pause", "B.stop", "A.stop", "A.start", "B.start", "A.resume", "B.resume",
				"A.result 77 after [OnShareFinished 1]", "B.result 77 after [OnShareFinished 1]",
				"B.pause", "A.pause", "B.stop", "A.stop", "B.destroy", "A.destroy"), events);
		assertSame(activity, notified[0]);
	}

	@Test
	public void audioSleepsWhileTheScreenIsOffUntilTheUserIsPresent() throws Exception
	{
		activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		controller.pause().resume();
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		controller.pause();
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		// Five steps yield only three lines: one onSoundWake between the two sleeps, and the
		// USER_PRESENT sent while paused adds no second wake.
		assertEquals(Arrays.asList("onSoundSleep", "onSoundWake", "onSoundSleep"), engine());
	}
}
