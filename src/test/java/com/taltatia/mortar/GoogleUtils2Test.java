package com.taltatia.mortar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GoogleUtils2Test extends GameHost
{
	private void addShareHandler() throws Exception
	{
		ComponentName handler = new ComponentName("com.example.share", "com.example.share.ShareActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		filter.addDataType("image/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
	}

	@Test
	public void shareTextGoesToTheNamedHandlerOrThroughAChooser() throws Exception
	{
		assertEquals("", GoogleUtils2.GetActivities());
		addShareHandler();
		assertEquals("com.example.share.ShareActivity;", GoogleUtils2.GetActivities());

		GoogleUtils2.ShareText("my score", "Mortar", "ShareActivity");
		ShadowActivity.IntentForResult direct = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GoogleUtils2.SHARE_TEXT_RESULT, direct.requestCode);
		assertEquals("com.example.share", direct.intent.getPackage());
		assertEquals("text/plain", direct.intent.getType());
		assertEquals("my score", direct.intent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Mortar", direct.intent.getStringExtra(Intent.EXTRA_SUBJECT));

		GoogleUtils2.ShareText("my score", "Mortar", "Elsewhere");
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		GoogleUtils2.setActivity(null);
		try
		{
			GoogleUtils2.ShareText("my score", "Mortar", "ShareActivity");
		}
		finally
		{
			GoogleUtils2.setActivity(activity);
		}
		assertEquals(Collections.singletonList("OnShareFinished 0"), engine());
	}

	@Test
	public void shareImageSendsTheProvidersContentUri() throws Exception
	{
		addShareHandler();
		GoogleUtils2.ShareImage("shot.png", "look", "Mortar", "ShareActivity");
		ShadowActivity.IntentForResult shared = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GoogleUtils2.SHARE_IMAGE_RESULT, shared.requestCode);
		assertEquals("image/*", shared.intent.getType());
		assertEquals(Uri.parse("content://com.taltatia.mortar.AndroidShareFileProvider/share_images/shot.png"),
				shared.intent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void imageShareResultClearsTheSharedFilesAndReportsSuccess() throws Exception
	{
		File shareDir = new File(activity.getCacheDir(), "engine/share_images");
		File image = new File(shareDir, "shot.png");
		assertTrue(new File(shareDir, "kept").mkdirs());
		assertTrue(image.createNewFile());

		activity.onActivityResult(GoogleUtils2.SHARE_TEXT_RESULT, Activity.RESULT_OK, null);
		assertTrue(image.exists());
		activity.onActivityResult(GoogleUtils2.SHARE_IMAGE_RESULT, Activity.RESULT_CANCELED, null);
		assertFalse(image.exists());
		assertTrue(new File(shareDir, "kept").isDirectory());
		assertEquals(Arrays.asList("OnShareFinished 1", "OnShareFinished 1"), engine());
	}

	@Test
	public void memoryPixelsAndClipboard()
	{
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(123456789L, GoogleUtils2.GetMemoryAvailable());

		RuntimeEnvironment.setQualifiers("xxhdpi");
		assertEquals(72, GoogleUtils2.convertDpToPixel(24));

		GoogleUtils2.CopyToClipboard("invite code 42");
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void showRateTakesTheReviewErrorBranchWithoutAPlayStore() throws Exception
	{
		GoogleUtils2.ShowRate();
		idle();
		assertTrue(new String(Files.readAllBytes(Paths.get(System.getenv("MORTAR_LOG_FILE"))), StandardCharsets.UTF_8)
				.contains("ShowRate requestReviewFlos error"));
	}

	@Test
	public void dumpLogcatZipsTheLogAndAlwaysTellsTheEngine() throws Exception
	{
		MortarGameActivity.MyPreInit();
		GoogleUtils2.DumpLogcat();
		File zip = new File(activity.getCacheDir(), "engine/logcat.zip");
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath())))
		{
			ZipEntry entry = in.getNextEntry();
			assertEquals("mytext.txt", entry.getName());
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Created MogaController"));
		}

		assertTrue(zip.delete() && new File(activity.getCacheDir(), "engine").delete());
		GoogleUtils2.DumpLogcat();
		assertFalse(zip.exists());
		assertEquals(Arrays.asList("DumpLogcat_Finished", "DumpLogcat_Finished"), engine());
	}
}
