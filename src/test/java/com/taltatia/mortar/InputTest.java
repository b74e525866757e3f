package com.taltatia.mortar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Test;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

public class InputTest extends GameHost
{
	@Test
	public void gameKeysAreQueuedForTheEngineAndSystemKeysAreLeft() throws Exception
	{
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		for (int keyCode : new int[] { KeyEvent.KEYCODE_HOME, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_CALL,
				KeyEvent.KEYCODE_ENDCALL, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN })
		{
			assertFalse(activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		}
		assertEquals(Collections.emptyList(), engine());

		MortarGameActivity.ProcessKeys();
		assertEquals(Arrays.asList("onKeyEvent 0 96 0 0", "onKeyEvent 1 29 97 0"), engine());
		MortarGameActivity.ProcessKeys();
		assertEquals(2, engine().size());
	}

	@Test
	public void genericMotionReachesTheEngine() throws Exception
	{
		MotionEvent.PointerCoords stick = new MotionEvent.PointerCoords();
		stick.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		stick.setAxisValue(MotionEvent.AXIS_Y, -0.25f);
		stick.setAxisValue(MotionEvent.AXIS_HAT_X, 1f);
		stick.setAxisValue(MotionEvent.AXIS_RTRIGGER, 0.75f);
		assertTrue(activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, stick)));

		MotionEvent.PointerCoords mouse = new MotionEvent.PointerCoords();
		mouse.x = 12;
		mouse.y = 34;
		mouse.setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
		assertTrue(activity.dispatchGenericMotionEvent(motion(MotionEvent.ACTION_SCROLL, InputDevice.SOURCE_MOUSE, mouse)));

		assertEquals(Arrays.asList("onJoystickMotion 7 16777232 0.5 -0.25 0 0 1 0 0 0.75",
				"onPointerMotion 7 8194 8 12 34 -1"), engine());
	}

	private static MotionEvent motion(int action, int source, MotionEvent.PointerCoords coords)
	{
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1f, 1f, 7, 0, source, 0);
	}

	@Test
	public void controllersAreFollowedWhileResumed() throws Exception
	{
		ShadowInputManager inputManager = shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE));
		InputDevice keyboard = InputDeviceBuilder.newBuilder().setId(1).setName("Keys").setSources(InputDevice.SOURCE_KEYBOARD).build();
		plugIn(inputManager, keyboard, gamepad(5, "Pad"));
		plugIn(inputManager, keyboard);
		controller.pause();
		plugIn(inputManager, keyboard, gamepad(6, "Late"));
		assertEquals(Arrays.asList("onControllerConnected 5 Pad", "onControllerDisconnected 5", "onSoundSleep"), engine());

		controller.resume();
		assertTrue(engine().contains("onControllerConnected 6 Late"));
	}

	private static InputDevice gamepad(int id, String name)
	{
		return InputDeviceBuilder.newBuilder().setId(id).setName(name)
				.setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
	}

	// the system's input service tells the app which devices are connected now
	private static void plugIn(ShadowInputManager inputManager, InputDevice... devices)
	{
		int[] idsAndGenerations = new int[devices.length * 2];
		for (int i = 0; i < devices.length; i++)
			idsAndGenerations[2 * i] = devices[i].getId();
		ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "onInputDevicesChanged",
				ReflectionHelpers.ClassParameter.from(int[].class, idsAndGenerations));
		for (InputDevice device : devices)
			inputManager.addInputDevice(device);
		idle();
	}

	@Test
	public void softKeyboardTextReachesTheEngine() throws Exception
	{
		InputConnection connection = activity.mViewContainer.getChildAt(1).onCreateInputConnection(new EditorInfo());
		connection.setComposingText("he", 1);
		connection.commitText("hello", 1);
		SoftKeyboard.s_listener.onCommitText(null, 0, 0, 0, 0);
		assertEquals(Arrays.asList("keyboardUpdateText he 2 0 2 1", "keyboardUpdateText hello 5 -1 -1 0"), engine());
	}
}
