/*
 * Checks how intents become engine messages: HandleReceivedIntent and newIntent each turn one
 * intent into a CreateMessage line, one typed Add...ToMessage line per extra or URI part, and a
 * DispatchMessage line. A URI intent is also kept until the next resume, which hands it to the
 * engine once. The kept URI is shared between tests, so the @After intent without data clears it
 * before the next test's resume can see it. MyPostInit reads the activity's own launch intent
 * instead.
 */
package com.taltatia.mortar;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class IntentTest extends GameHost
{
	@After
	public void forgetUri()
	{
		// an intent with no data clears the stored URI and dispatches nothing
		MortarGameActivity.HandleReceivedIntent(new Intent(), false);
	}

	// the engine's lines with the message id left out
	private static List<String> messages() throws Exception
	{
		// Replaces the number after the first word with "#" so that assertions do not depend on
		// the message id counter, e.g. "AddIntValueToMessage 12 count=4" becomes
		// "AddIntValueToMessage # count=4"; lines whose second word is not digits are left as they
		// are.
		return engine().stream().map(line -> line.replaceFirst("^(\\w+) \\d+", "$1 #")).collect(Collectors.toList());
	}

	@Test
	public void uriIntentDispatchesAUriMessageAndReachesTheNextResume() throws Exception
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mortar://game/level/3?difficulty=hard&difficulty=easy&seed=7"))
				.putExtra("flag", true).putExtra("count", 4).putExtra("big", 5L).putExtra("ratio", 1.5f)
				.putExtra("precise", 2.25).putExtra("name", "dan").putExtra("link", Uri.parse("http://x.y/"));
		// Passing true is what yields received_on_open=1 in the expected lines.
		MortarGameActivity.HandleReceivedIntent(intent, true);
		List<String> lines = messages();
		assertEquals("CreateMessage # uri from=mortar to=", lines.get(0));
		assertEquals("DispatchMessage #", lines.get(lines.size() - 1));
		// Sixteen is the create line, the 14 lines listed below and the dispatch line, so no other
		// line may appear. With the repeated difficulty key, only "hard" is sent and "easy" is
		// dropped. Boolean, int and long extras arrive as int values, float and double extras as
		// double values, and a Uri extra as a string.
		assertEquals(16, lines.size());
		assertTrue(lines.containsAll(Arrays.asList(
				"AddIntValueToMessage # received_on_open=1",
				"AddIntValueToMessage # flag=1", "AddIntValueToMessage # count=4", "AddIntValueToMessage # big=5",
				"AddDoubleValueToMessage # ratio=1.5", "AddDoubleValueToMessage # precise=2.25",
				"AddStringValueToMessage # name=dan", "AddStringValueToMessage # link=http://x.y/",
				"AddStringValueToMessage # uri=mortar://game/level/3?difficulty=hard&difficulty=easy&seed=7",
				"AddStringValueToMessage # uri_scheme=mortar", "AddStringValueToMessage # uri_host=game",
				"AddStringValueToMessage # uri_path=/level/3",
				"AddStringValueToMessage # difficulty=hard", "AddStringValueToMessage # seed=7")));

		clearEngine();
		controller.pause().resume();
		assertTrue(engine().contains("NotifyHandleOpenURLNative mortar://game/level/3?difficulty=hard&difficulty=easy&seed=7"));
		// handed on once, not again at every later resume
		clearEngine();
		controller.pause().resume();
		assertTrue(engine().stream().noneMatch(line -> line.startsWith("NotifyHandleOpenURLNative")));
	}

	@Test
	public void notificationIntentsDispatchTheirMessage() throws Exception
	{
		controller.newIntent(new Intent().putExtra("from", "server").putExtra("score", 3));
		// An intent with local_notification set becomes a local_notification message with
		// received_on_open=1, taken from the true argument.
		MortarGameActivity.HandleReceivedIntent(new Intent().putExtra("local_notification", true), true);
		Bundle source = new Bundle();
		source.putString("to", "player");
		// A launcher-origin intent is sent as a remote_notification built from its source_extras
		// bundle, so its to key fills the header's to=player.
		MortarGameActivity.HandleReceivedIntent(new Intent().putExtra("origin", "MortarGameLauncherActivity")
				.putExtra("source_extras", source), false);
		// Without source_extras this intent adds no lines at all, which is why only three messages
		// are expected.
		MortarGameActivity.HandleReceivedIntent(new Intent().putExtra("origin", "MortarGameLauncherActivity"), false);
		assertEquals(Arrays.asList(
				"CreateMessage # remote_notification from=server to=", "AddIntValueToMessage # received_on_open=0",
				"AddStringValueToMessage # from=server", "AddIntValueToMessage # score=3", "DispatchMessage #",
				"CreateMessage # local_notification from= to=", "AddIntValueToMessage # received_on_open=1",
				"AddIntValueToMessage # local_notification=1", "DispatchMessage #",
				"CreateMessage # remote_notification from= to=player", "AddIntValueToMessage # received_on_open=0",
				"AddStringValueToMessage # to=player", "DispatchMessage #"), messages());
	}

	@Test
	public void postInitHandsTheLaunchUriOnUnlessANotificationLaunchedTheGame() throws Exception
	{
		activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mortar://invite/42")));
		MortarGameActivity.MyPostInit();
		activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mortar://push/1"))
				.putExtra("com.taltatia.mortar.fromNotification", "yes"));
		MortarGameActivity.MyPostInit();
		// Only the first launch URI reaches the engine; the second intent carries the
		// fromNotification extra, so MyPostInit writes nothing for it.
		assertEquals(Collections.singletonList("LaunchedFromUrl2 mortar://invite/42"), engine());
	}
}
