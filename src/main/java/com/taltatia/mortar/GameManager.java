package com.taltatia.mortar;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keys arrive on the UI thread and are queued; the engine takes them from its own thread through
 * ProcessKeys().
 */
public class GameManager
{
	private final Context mContext;
	private final MortarGameActivity mActivity;
	private final ConcurrentLinkedQueue<KeyEvent> mKeyQueue = new ConcurrentLinkedQueue<KeyEvent>();

	public GameManager(Context context, MortarGameActivity activity)
	{
		mContext = context;
		mActivity = activity;
	}

	public void RegisterKeyEvent(KeyEvent event)
	{
		mKeyQueue.add(event);
	}

	public void ProcessKeys()
	{
		KeyEvent event;
		while ((event = mKeyQueue.poll()) != null)
		{
			NativeGameLib.onKeyEvent(event.getAction(), event.getKeyCode(), event.getUnicodeChar(), event.getMetaState());
		}
	}

	/**
	 * Makes sure the engine's folder in the cache exists (the share and log dumps write there).
	 * Returns false when it can't be made.
	 */
	public boolean SystemInit2()
	{
		File engineDir = new File(mContext.getCacheDir(), "engine");
		boolean ready = engineDir.isDirectory() || engineDir.mkdirs();
		Log.i("taltatia.Mortar", "SystemInit2 " + engineDir + " ready: " + ready);
		return ready;
	}

	public void onMySurfaceCreated()
	{
		Log.i("taltatia.Mortar", "Surface created: " + mActivity.GetSurfaceView());
	}
}
