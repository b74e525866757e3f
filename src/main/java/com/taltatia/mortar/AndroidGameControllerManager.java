package com.taltatia.mortar;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Follows game controllers through Android's InputManager while the activity is resumed, and tells
 * the engine when one connects or disconnects.
 */
public class AndroidGameControllerManager implements InputManager.InputDeviceListener
{
	private final InputManager mInputManager;
	private final Set<Integer> mControllerIds = new HashSet<Integer>();

	public AndroidGameControllerManager(Activity activity)
	{
		mInputManager = (InputManager) activity.getSystemService(Context.INPUT_SERVICE);
	}

	public void onResume()
	{
		mInputManager.registerInputDeviceListener(this, null);

		// catch up with what changed while paused
		for (Integer deviceId : new ArrayList<Integer>(mControllerIds))
		{
			if (mInputManager.getInputDevice(deviceId) == null)
				onInputDeviceRemoved(deviceId);
		}
		for (int deviceId : mInputManager.getInputDeviceIds())
		{
			onInputDeviceAdded(deviceId);
		}
	}

	public void onPause()
	{
		mInputManager.unregisterInputDeviceListener(this);
	}

	@Override
	public void onInputDeviceAdded(int deviceId)
	{
		InputDevice device = mInputManager.getInputDevice(deviceId);
		if (device != null && isGameController(device) && mControllerIds.add(deviceId))
		{
			NativeGameLib.onControllerConnected(deviceId, device.getName());
		}
	}

	@Override
	public void onInputDeviceRemoved(int deviceId)
	{
		if (mControllerIds.remove(deviceId))
		{
			NativeGameLib.onControllerDisconnected(deviceId);
		}
	}

	@Override
	public void onInputDeviceChanged(int deviceId)
	{
	}

	private static boolean isGameController(InputDevice device)
	{
		int sources = device.getSources();
		return (sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}
}
