package com.taltatia.mortar;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Launches MortarGameActivity as its host does before each test and destroys it after; engine()
 * gives what reached the engine stand-in since the launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost
{
	private static final Path ENGINE_LOG = Paths.get(System.getenv("MORTAR_ENGINE_LOG"));

	protected ActivityController<MortarGameActivity> controller;
	protected MortarGameActivity activity;

	@Before
	public void launch() throws IOException
	{
		controller = Robolectric.buildActivity(MortarGameActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		activity = controller.get();
		idle();
		clearEngine();
	}

	@After
	public void close()
	{
		controller.close();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clearEngine() throws IOException
	{
		Files.write(ENGINE_LOG, new byte[0]);
	}

	protected static List<String> engine() throws IOException
	{
		return Files.readAllLines(ENGINE_LOG);
	}
}
