package com.taltatia.mortar;

/**
 * The calls into the native game engine. Native callbacks made from Java hold GetSyncObj() while
 * they run.
 */
public class NativeGameLib
{
	private static final Object s_syncObj = new Object();

	public static Object GetSyncObj()
	{
		return s_syncObj;
	}

	public static native void LaunchedFromUrl2(String url);
	public static native void MyLock();
	public static native void MyUnlock();
	public static native void onViewInsetsUpdated(int left, int right, int top, int bottom);

	// Messages: created with a type, filled with key/value pairs, then dispatched by id
	public static native long CreateMessage(String type, String from, String to);
	public static native void AddIntValueToMessage(long messageId, String key, long value);
	public static native void AddDoubleValueToMessage(long messageId, String key, double value);
	public static native void AddStringValueToMessage(long messageId, String key, String value);
	public static native void DispatchMessage(long messageId);

	public static native void onFocusRetrieved();
	public static native void onFocusLost();
	public static native void confirmQuitRequest(boolean quit);
	public static native void StoragePermissionResult(boolean granted);
	public static native void keyboardUpdateText(String text, int cursorPosition, int startPositionOfComposingText, int endPositionOfComposingText, int candidateType);

	// Input: keys, gamepad axes, pointer movement and game controllers
	public static native void onKeyEvent(int action, int keyCode, int unicodeChar, int metaState);
	public static native void onJoystickMotion(int deviceId, int source, float x, float y, float z, float rz, float hatX, float hatY, float leftTrigger, float rightTrigger);
	public static native void onPointerMotion(int deviceId, int source, int action, float x, float y, float scroll);
	public static native void onControllerConnected(int deviceId, String name);
	public static native void onControllerDisconnected(int deviceId);

	// Audio
	public static native void onSoundSleep();
	public static native void onSoundWake();
}
