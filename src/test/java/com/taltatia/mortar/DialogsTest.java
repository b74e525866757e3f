package com.taltatia.mortar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class DialogsTest extends GameHost
{
	private static AlertDialog click(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		idle();
		return dialog;
	}

	private void assertOpened(String url)
	{
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(url, opened.getDataString());
	}

	@Test
	public void marketCheckWithAKnownMessageShowsItAndQuitShutsDown()
	{
		activity.failMarketCheck("unlicensed_dialog_title", "unlicensed_dialog_body");
		ShadowAlertDialog shown = shadowOf(click(AlertDialog.BUTTON_POSITIVE));
		assertEquals(activity.getString(R.string.unlicensed_dialog_title), shown.getTitle());
		assertEquals(activity.getString(R.string.unlicensed_dialog_body), shown.getMessage());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void marketCheckWithAnUnknownMessageShowsItRaw()
	{
		activity.failMarketCheck("unlicensed_dialog_title", "no_such_message");
		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.unlicensed_dialog_title), shown.getTitle());
		assertEquals("Unknown license validation error message: no_such_message", shown.getMessage());
	}

	@Test
	public void updateDialogOpensTheStore()
	{
		activity.UpdateDialog("market://details?id=com.taltatia.mortar");
		click(AlertDialog.BUTTON_POSITIVE);
		assertOpened("market://details?id=com.taltatia.mortar");
	}

	@Test
	public void quitRequestAnswersReachTheEngine() throws Exception
	{
		activity.showDialog(1);
		click(AlertDialog.BUTTON_POSITIVE);
		activity.showDialog(1);
		click(AlertDialog.BUTTON_NEGATIVE);
		activity.showDialog(1);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertEquals(Arrays.asList("confirmQuitRequest true", "confirmQuitRequest false", "confirmQuitRequest false"), engine());
	}

	@Test
	public void licenceFailureBuyOpensTheStorePageAndShutsDown()
	{
		activity.showDialog(0);
		click(AlertDialog.BUTTON_POSITIVE);
		assertOpened("http://market.android.com/details?id=com.taltatia.mortar");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherIdsComeFromMortarDialog()
	{
		Dialog dialog = new Dialog(activity);
		MortarDialog.sDialogs.put(42, dialog);
		try
		{
			activity.showDialog(42);
			assertTrue(dialog.isShowing());
		}
		finally
		{
			MortarDialog.sDialogs.remove(42);
		}
	}
}
