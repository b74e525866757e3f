/*
 * Hosts the native game on top of GameActivity and ties it to the Android lifecycle, the system UI
 * and many helper services. onCreate creates the GameManager, stores the live instance in the
 * static sActivity and hands the activity, a main-thread Handler and the view container to helper
 * classes, many of them reached by class name through GeneralUtilities. Later lifecycle callbacks
 * are forwarded to the same helpers, then to the controller managers and the registered
 * MortarActivityEventListeners, with pause, stop and destroy walking the listeners in reverse.
 * Static methods called from native code read sActivity and mGame, so they need onCreate to have
 * got past its expansion-file early return. Incoming intents with data or extras become native
 * messages, and dialogs are built through onCreateDialog from builders stored just before
 * showDialog.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.androidgamesdk.GameActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Extends GameActivity, which supplies mSurfaceView and contentViewId used below. Most state is
 * static so that native code and helper classes can reach the current instance through sActivity
 * without holding a reference of their own.
 */
public class MortarGameActivity extends GameActivity {
    /**
     * Preferences file and key that record whether the storage-permission popup has had its
     * first-launch showing; a missing key reads as true, meaning the first launch has not happened
     * yet.
     */
    private static final String PREFS_FILE_NAME = "preference_permission";
    private static final String PREFS_FIRST_TIME_KEY = "is_app_launched_first_time";
    private static final int MENU_REQUEST_CODE = 69;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices, so its result
     * arrives in onActivityResult under this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * The command is passed through GeneralUtilities.CallClassMethodReturnString with a null
     * instance, so the named method is called statically, and whatever string that helper returns
     * is handed straight back.
     */
    public 		String 		CalabashBackdoorEntry(String cmd)
    {
        return GeneralUtilities.CallClassMethodReturnString(null, "com.taltatia.mortar.Calabash", "CalabashBackDoor", "<VOID>", String.class, cmd);
    }

    /**
     * Filled in onCreate from contentViewId and then given to the web view service as the layout
     * it draws into; stays null if onCreate returned early.
     */
    public FrameLayout mViewContainer = null;
    /**
     * Assigned only after onCreate passes the expansion-file check, so it stays null (or holds an
     * older instance) when this activity hands over to the downloader. Most static methods here
     * dereference it without a check; only GetExpansionFileVersion and GetActivity tolerate null.
     */
    public static MortarGameActivity sActivity;
    /**
     * Created at the very start of onCreate, before super.onCreate, and then used by key handling
     * and by MyPreInit, ProcessKeys and MySurfaceCreated.
     */
    public static GameManager mGame;
    /**
     * Each notifier is given this activity again on every onResume, so after a recreate it points
     * at the new instance.
     */
    public static List<ActivityNotifier> s_activityNotifiers = new ArrayList<ActivityNotifier>();
    /**
     * Listeners are called in registration order for result, resume and start, and in reverse
     * order for pause, stop and destroy. Both lists are plain ArrayLists and are expected to be
     * touched only on the UI thread.
     */
    public static List<MortarActivityEventListener> s_activityListeners = new ArrayList<MortarActivityEventListener>();
    boolean inMenu = false;

    /**
     * Both controller managers stay null when their constructors throw in onCreate, which is why
     * onPause and onResume check them before use.
     */
    public MogaController mMogaController = null;
    public AndroidGameControllerManager mAndroidGameControllerManager = null;
    /**
     * After onCreate this is never null: CreateMotionHandler falls back to a
     * NullMotionInputHandler, which lets dispatchGenericMotionEvent call it without a check.
     */
    private MotionInputHandler mMotionInputHandler = null;

    /**
     * Set only by LaunchGooglePlayExpansionDownloader. While true, onCreate stops right after the
     * expansion check and onDestroy skips the cleanup and the process kill.
     */
    protected boolean m_isLaunchingOtherActivity = false;

    /**
     * Read from the application meta-data key keepScreenOn in onCreate and re-applied by every
     * RestoreImmersiveMode call.
     */
    private boolean keepScreenOn = false;

    static {
        // Runs once when the class is initialised, so the native library is present before any
        // instance exists and before the native method declared at the end of this class is first
        // called.
        System.loadLibrary("mortargame");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("Mortar.Taltatia", "OnConfigurationChanged");
        super.onConfigurationChanged(newConfig);

    }
    /**
     * Despite the name, the runnable runs at once on the calling thread, not on a render thread.
     * Holding the native sync object means it blocks until any other thread holding that object
     * lets go, and anything the runnable does cannot overlap native work guarded by the same lock.
     */
    public static void QueueEventOnRenderThread(Runnable eventRunnable)
    {
        // run the event right away while holding the native game's sync object
        synchronized(NativeGameLib.GetSyncObj()) {
            eventRunnable.run();
        }
    }

    /**
     * A single runnable instance, so its isPosted flag can tell whether a delayed re-assert is
     * already queued on the decor view.
     */
    private ImmersiveModeRunnable restoreImmersiveModeRunnable = new ImmersiveModeRunnable();
    /**
     * Becomes true on the first SetImmersiveMode call; while it is false RestoreImmersiveMode
     * returns at once, and the delayed runnable stops re-posting itself.
     */
    private boolean shouldBeImmersive = false;

    /**
     * Both builders are filled in just before showDialog and consumed by onCreateDialog, which
     * sets them back to null.
     */
    private AlertDialog.Builder failMarketCheckDialogBuilder = null;
    private AlertDialog.Builder UpdateDialogBuilder = null;

    /**
     * Returns null until onCreate has passed the expansion check and assigned sActivity.
     */
    public static Activity GetActivity() {
        return sActivity;
    }

    public static void SetScreenResolution(final int width, final int height)
    {
        Advertising.handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * No duplicate check: a listener added twice is called twice for every event, and
     * UnregisterMortarActivityEventListener removes only the first matching entry, as
     * List.remove(Object) does.
     */
    public static void RegisterMortarActivityEventListener( MortarActivityEventListener listener )
    {
        s_activityListeners.add(listener);
    }
    public static void UnregisterMortarActivityEventListener(MortarActivityEventListener listener ){ s_activityListeners.remove(listener); }

    /**
     * super runs first, then the same three arguments go to a fixed list of helper classes named
     * by string, each reached through GeneralUtilities.CallStaticClassMethod, and last to the
     * registered listeners.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.FacebookAndroid", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayGamesManager", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleSocialService", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GGSProvider", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.KakaoAndroid", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayBillingService", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungIAPManager", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidShareService", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GoogleUtils2", "onActivityResult", int.class, int.class, Intent.class, requestCode, resultCode, data);

        // Every listener sees every result whatever the requestCode, so each one must ignore codes
        // that are not its own.
        for (MortarActivityEventListener activitylistener : s_activityListeners) {
            activitylistener.OnMortarActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Works as a barrier on Advertising.handler: the handler runs posts in order, so when the
     * posted runnable releases the semaphore every earlier post has run. The wait is capped at 100
     * ms and a timeout is ignored, so return does not prove that the queue drained. Because the
     * handler is created on the UI thread in onCreate, calling this from the UI thread always
     * waits the full 100 ms, since the posted task cannot run until this method returns.
     */
    public void waitForPendingEvents()
    {
        final Semaphore sema = new Semaphore(0);
        Advertising.handler.post(new Runnable() {
            @Override
            public void run() {
                // runs on the handler once all earlier posts are done
                try
                {
                    sema.release();
                }
                catch (Exception e)
                {
                }
            }
        });

        // wait for the handler task to run and release the semaphore
        try
        {
            sema.tryAcquire(100, TimeUnit.MILLISECONDS);
        }
        catch (Exception e1)
        {
        }
    }

    /**
     * The result is OR-ed into isPosted so a chain that is already queued stays recorded;
     * RestoreImmersiveMode returns true only when it has just posted a new delayed run, so
     * repeated calls keep at most one chain alive.
     */
    private void SetImmersiveMode()
    {
        shouldBeImmersive = true;
        restoreImmersiveModeRunnable.isPosted |= RestoreImmersiveMode();
    }

    /**
     * Returns the surface view created by GameActivity; null until super.onCreate has run.
     */
    public SurfaceView GetSurfaceView() {
        return this.mSurfaceView;
    }

	/**
	 * Applies the immersive flags to the surface view, falls back to window fullscreen flags when
	 * that fails, and schedules itself again 3 seconds later. The return value is true only when
	 * this call posted the runnable, and the caller stores it in isPosted.
	 */
	private boolean RestoreImmersiveMode()
	{
		// if we shouldn't be immersive, there's nothing to do
		if (!shouldBeImmersive)
			return false;
		
		boolean isSuccessful = false;
        // Only a fallback; it is replaced by the KITKAT value read below, and if that read throws,
        // the whole branch is skipped anyway.
        int api_level = 1;

        // Reflection keeps this method working where the KITKAT constant, setSystemUiVisibility or
        // the SYSTEM_UI_FLAG_* fields are absent. Any exception, an SDK below that level, or a
        // null mSurfaceView leaves isSuccessful false and falls through to the window fullscreen
        // flags.
        try
	    {
	        // Reads the KITKAT constant by name, so a missing field throws and lands in the catch
	        // rather than failing when the class loads.
	        api_level = Build.VERSION_CODES.class.getField("KITKAT").getInt(null);

	        if (Build.VERSION.SDK_INT >= api_level)
	        {
	        	if (mSurfaceView != null)
	        	{
			        Method method = View.class.getMethod("setSystemUiVisibility", int.class);

			        // API Level 19 code for "View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY",
			        // or at least the names we are concerned about

			        int FLAG_IMMERSIVE_STICKY = View.class.getDeclaredField("SYSTEM_UI_FLAG_IMMERSIVE_STICKY").getInt(null);
			        int FLAG_LAYOUT_STABLE = View.class.getDeclaredField("SYSTEM_UI_FLAG_LAYOUT_STABLE").getInt(null);
			        int FLAG_LAYOUT_HIDE_NAVIGATION = View.class.getDeclaredField("SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION").getInt(null);
			        int FLAG_LAYOUT_FULLSCREEN = View.class.getDeclaredField("SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN").getInt(null);
			        int FLAG_HIDE_NAVIGATION = View.class.getDeclaredField("SYSTEM_UI_FLAG_HIDE_NAVIGATION").getInt(null);
			        int FLAG_FULLSCREEN = View.class.getDeclaredField("SYSTEM_UI_FLAG_FULLSCREEN").getInt(null);

			        // All six flags are OR-ed into one int and set in a single
			        // setSystemUiVisibility call, because each call replaces the view's whole flag
			        // set rather than adding to it.
			        method.invoke(mSurfaceView,
			        				FLAG_IMMERSIVE_STICKY
									| FLAG_LAYOUT_STABLE
									| FLAG_LAYOUT_HIDE_NAVIGATION
									| FLAG_LAYOUT_FULLSCREEN
									| FLAG_HIDE_NAVIGATION
									| FLAG_FULLSCREEN	);
			        // If we got this far, we should be OK
					isSuccessful = true;
	        	}
	        }
	    } catch (Exception e) {
	    	
	    }
	    
	    // Reached after any reflection failure, on SDKs below KITKAT, or while mSurfaceView is
	    // null; the window flags hide the status bar without the sticky navigation hiding.
	    if (!isSuccessful)
	    {
	    	// Immersive mode isn't supported - hide the menu instead
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	
        	getWindow().clearFlags(
        			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    }
        
        // Re-added on every pass, so the keep-screen-on request survives anything that cleared the
        // window flags in between.
        if (keepScreenOn)
        {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// We need to make sure we re-assert immersive mode on focus zoom and similar events
		if (!restoreImmersiveModeRunnable.isPosted)
			return getWindow().getDecorView().postDelayed(restoreImmersiveModeRunnable, 3000);
		else
			return false;
	}

	// Schedule a relaunch in 3 seconds and close this activity
    public void restartApp() {
        // Work is moved to the UI thread, then an RTC alarm is set 3000 ms ahead that starts a
        // copy of the launch intent through a PendingIntent with request code 0 and
        // FLAG_IMMUTABLE. RTC alarms do not wake a sleeping device, so the relaunch may wait until
        // it wakes. finish() then leads to onDestroy, which kills the process because
        // m_isLaunchingOtherActivity is false, leaving the alarm to start a fresh process.
        this.runOnUiThread(
                new Runnable()
                {
                    public void run()
                    {
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 3000, PendingIntent.getActivity(MortarGameActivity.this.getBaseContext(), 0, new Intent(MortarGameActivity.this.getIntent()), PendingIntent.FLAG_IMMUTABLE));
                        finish();
                    }
                }
        );
    }	

	/**
	 * Shared by onKeyDown and onKeyUp, so the game receives both the down and the up event and
	 * must read the action from the KeyEvent. The six listed keys return false so the system keeps
	 * handling them, for example volume changes; every other key, BACK included, is passed to
	 * mGame and reported as consumed.
	 */
	protected boolean ProcessKeyEvent(int keyCode, KeyEvent event)
	{
        boolean ignoreKey = false;

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_MENU:
        case KeyEvent.KEYCODE_CALL:
        case KeyEvent.KEYCODE_ENDCALL:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            ignoreKey = true;
            break;
        }
        
		boolean handled;
		
        if (!ignoreKey)
        {
        	mGame.RegisterKeyEvent(event);
        	handled = true;
        }
        else
        {
    		handled = false;        	
        }

		return handled;
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
		return ProcessKeyEvent(keyCode, event);
    }
 
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        return ProcessKeyEvent(keyCode, event);
    }
    
    /**
     * Every generic motion event, such as joystick or mouse input, goes to the motion handler and
     * is reported as handled; super is never called, so no view sees these events.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        mMotionInputHandler.onMotionEvent(ev);
        return true;
    }

    public MotionInputHandler getMotionInputHandler ()
    {
        return mMotionInputHandler;
    }

    /**
     * Catching Throwable also covers NoClassDefFoundError and similar linkage errors, which an
     * Exception catch would miss; on any failure the caller gets a NullMotionInputHandler instead
     * of null.
     */
    protected static MotionInputHandler CreateMotionHandler()
    {
        MotionInputHandler handler = null;
        try {
            handler = new MotionInputHandler();
        } catch (Throwable t) {
            Log.e("taltatia.Mortar", "Failed to create Motion hander, reason: " + t.getMessage());
            // create null object pattern.  Saves null checks everywhere else
            handler = new NullMotionInputHandler();
        }
        return handler;
    }

    /**
     * Looks up the <meta-data> block of this activity's manifest entry. Returns null both when the
     * entry has no meta-data and when the component cannot be found; the second case is also
     * logged as an error.
     */
    private Bundle getActivityMetaDataBundle()
    {
        try {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
            Bundle bundle = ai.metaData;

            if (bundle != null) {
                return bundle;
            }
            else
            {
                Log.i("taltatia.Mortar", "No meta-data for this activity!");
            }

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("taltatia.Mortar", "Couldn't find this class in the AndroidManifest!");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Hands launch over to the downloader activity: the flag is set first so that the rest of
     * onCreate and the cleanup in onDestroy are skipped, and the launch intent is nested as an
     * extra so the downloader can pass it back when it starts the game again.
     */
    private void LaunchGooglePlayExpansionDownloader ()
    {
        m_isLaunchingOtherActivity = true;

        // fire the downloader activity and then finish this one
        Intent launcherIntent = new Intent();
        launcherIntent.setClassName(this, "com.taltatia.mortar.ExpansionDownloaderActivity");
        launcherIntent.putExtra("com.taltatia.originalIntent", getIntent());
        startActivity(launcherIntent);
        this.finish();
    }

    public static void showLocalIpAddress() {
        Log.e("taltatia.Mortar", "Local IP: " + getLocalIpAddress());
    }

    private static String private_ip = null;
    private static int    private_ip_size = 0;
    private static  int	  private_ip_index = 0;

    public static int lengthLocalIpAddress() {
        private_ip = getLocalIpAddress();
        private_ip_size = 0;
        private_ip_index = 0;
        if ( private_ip != null )
            private_ip_size = private_ip.length();
        return private_ip_size;
    }

    /**
     * Returns the next char of the snapshot as an int and advances the static index, or -1 when
     * there is no snapshot or every character has been read; lengthLocalIpAddress must be called
     * first to reset the position.
     */
    public static int getLocalIpAddressCharacter() {
        if ( private_ip != null && private_ip_size > 0 && private_ip_index < private_ip_size ) {
            return private_ip.charAt(private_ip_index++);
        }
        return -1;
    }

    /**
     * Walks the interfaces in enumeration order and returns the first address that is not
     * loopback, so the result depends on interface order and may be an IPv6 address in
     * getHostAddress form. Returns null when only loopback addresses exist or when listing the
     * interfaces throws SocketException.
     */
    public static String getLocalIpAddress() {
        Log.e("taltatia.Mortar", "getLocalIpAddress");

        try {
            for (final Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements();)
            {
                final NetworkInterface cur = interfaces.nextElement();

                for (final Enumeration<InetAddress> addrs = cur.getInetAddresses(); addrs.hasMoreElements();)
                {
                    final InetAddress inetAddr = addrs.nextElement();

                    if (inetAddr.isLoopbackAddress())
                        continue;
                    else
                    {
                        return inetAddr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e("taltatia.Mortar", e.toString());
        }

        return null;
    }

    /**
     * Calls finish() directly on the caller's thread, while shutdownApp below posts the same call
     * to the UI thread; both end in onDestroy, which kills the process.
     */
    public static void MortarShutdownApp(  )
    {
        sActivity.finish();
    }

    public void shutdownApp() {
        this.runOnUiThread(new Runnable()
        {
            public void run()
            {
                finish();
            }
        });
    }

    /**
     * Returns "" before sActivity is set; otherwise the result of the named static method, called
     * with this activity as the Context, is turned into text with toString().
     */
    public static String GetExpansionFileVersion()
    {
        if (sActivity != null)
        {
            return GeneralUtilities.CallClassMethodAndReturn (
                    null,
                    "com.taltatia.mortar.ExpansionDownloaderActivity",
                    "GetXApkFileVersion",
                    Context.class,
                    sActivity
            ).toString();
        }

        return "";
    }

    /**
     * Reads the first-launch flag, defaulting to true when it has never been written.
     */
    private static boolean getApplicationLaunchedFirstTime(Activity activity){
        return activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).getBoolean(PREFS_FIRST_TIME_KEY, true);
    }
    /**
     * commit() writes synchronously, so the flag is on disk before CheckShowPopupStoragePermission
     * returns.
     */
    private static void setApplicationLaunchedFirstTime(Activity activity){
        SharedPreferences.Editor sp = activity.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean(PREFS_FIRST_TIME_KEY, false);
        sp.commit();
    }
    private static boolean isRuntimePermissionRequired(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }
    /**
     * Request code passed to the update flow; its result comes back through onActivityResult and
     * is forwarded to the helpers and listeners like any other.
     */
    public static final int REQUEST_CODE_UDPATE = 3453;
    /**
     * Asks Play for update info, and in the completion listener starts an IMMEDIATE update only
     * when one is available and that type is allowed. A failed lookup, no update, an update type
     * that is not allowed, or an exception while starting the flow all open urlStore through
     * Advertising.showWebHtml. Needs sActivity to be set before it is called.
     */
    public static void check_update(String urlStore)
    {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(sActivity.getApplicationContext());
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnCompleteListener(new OnCompleteListener<AppUpdateInfo>() {
            @Override
            public void onComplete(Task<AppUpdateInfo> appUpdateInfoTask) {
                if (!appUpdateInfoTask.isSuccessful()) {
                    Log.w("taltatia.Mortar", "getAppUpdateInfo failed", appUpdateInfoTask.getException());
                    Advertising.showWebHtml(urlStore);
                    return;
                }

                AppUpdateInfo appUpdateInfo = appUpdateInfoTask.getResult();
                Log.i("taltatia.Mortar", "check pending update " + appUpdateInfo.updateAvailability() + " " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) + " " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) + " " + appUpdateInfo.availableVersionCode());
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                MortarGameActivity.sActivity,
                                REQUEST_CODE_UDPATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Advertising.showWebHtml(urlStore);
                    }
                }
                else
                {
                    Advertising.showWebHtml(urlStore);
                }
            }
        });
    }
	
	// ***********************************************************************************************
    // Access methods for native code
	// ***********************************************************************************************

    // *** GENERAL PLATFORM	***
    public static 	boolean 	CheckStoragePermission() {
        // Checks only WRITE_EXTERNAL_STORAGE against sActivity; true means granted now.
        return ContextCompat.checkSelfPermission(sActivity,  android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static 	void 		MyANR() {

        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // block the UI thread forever to provoke an ANR
                while( true ) {}
            }
        });
    }

    /**
     * Returns whatever GameManager.SystemInit2 reports; mGame must exist, which onCreate
     * guarantees before native init can run.
     */
    public static 	boolean 	MyPreInit() {
        return mGame.SystemInit2 ( );
    }

    /**
     * A launch counts as from a notification when the intent carries the string extra
     * com.taltatia.mortar.fromNotification with a non-null value. Only launches that are not from
     * a notification forward their data URI to native code; a launch without data is just logged.
     */
    public static 	void 		MyPostInit() 
    {
    	// Is this a notification-based launch?
    	boolean fromNotification = false;
    	Bundle extras = sActivity.getIntent().getExtras();
    	if (extras != null)
    	{
    		fromNotification = (extras.getString("com.taltatia.mortar.fromNotification") != null);
    	}

    	if (!fromNotification)
    	{
    		// Grab the link url used to launch the app
	        Uri launchUri = sActivity.getIntent().getData();
	        if (launchUri == null)
	        {
	            Log.i("taltatia.Mortar", "launchuri is null");
	        }
	        else
	        {	
	        	Log.i("taltatia.Mortar", "launchURI is: " + launchUri.toString());
	        	NativeGameLib.LaunchedFromUrl2(launchUri.toString());
	        }
    	}
    }

    public static 	void 		ProcessKeys() {
        mGame.ProcessKeys();
    }

    public static 	void 		MySurfaceCreated() {
        mGame.onMySurfaceCreated();
    }

    /**
     * LockGame and UnlockGame wrap the native lock calls and are expected to be used as a pair
     * around code that must not overlap the game.
     */
    public static 	void 		LockGame() {
        NativeGameLib.MyLock();
    }

    public static 	void 		UnlockGame() {
        NativeGameLib.MyUnlock();
    }

    /**
     * Decides whether native code should show its own explanation before asking for storage
     * access. Below API 23 it is always false. On newer systems it is true when Android wants a
     * rationale, or once on the very first ask: that branch also clears the first-launch flag. For
     * example, on a fresh install with no rationale the first call returns true and the second
     * returns false.
     */
    public static 	boolean 	CheckShowPopupStoragePermission() {

        if (isRuntimePermissionRequired()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(sActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == true) {
                return true;
            }
            else if (getApplicationLaunchedFirstTime(sActivity)){
                setApplicationLaunchedFirstTime(sActivity);
                return true;
            }
            else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Uses request code 14, so the answer is routed to NativeGameLib.StoragePermissionResult in
     * onRequestPermissionsResult rather than to the expansion-file branch.
     */
    public static 	void 		RequestStoragePermission() {
        ActivityCompat.requestPermissions(sActivity,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_SDKS);
    }

    /**
     * Set in onCreate when the launch intent has the test-loop action; it makes the consent prompt
     * and the Play services check be skipped.
     */
    private static Boolean s_isTestLoop = false;
    public static 	boolean 	IsTestLoop() {
        return s_isTestLoop;
    }

    /**
     * Code 13 is used by the expansion-file check, where a denial finishes the activity; code 14
     * is used by native requests, whose answer is passed back to the game.
     */
    private static int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 13;
    private static int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_SDKS = 14;

    /**
     * Acts only when the activity meta-data sets com.taltatia.usesGooglePlayExpansionFiles. If the
     * helper reports that the files are delivered, storage write access is requested when it is
     * missing; otherwise the downloader activity is launched and this activity finishes, which
     * makes onCreate return early.
     */
    private void EnsureGooglePlayExpansionsAreDownloaded ()
    {
        Bundle bundle = getActivityMetaDataBundle();

        if (bundle != null)
        {
            if (bundle.getBoolean("com.taltatia.usesGooglePlayExpansionFiles"))
            {
                // let's see if we have our expansion files delivered
                if (
                        GeneralUtilities.CallClassMethodReturnBool(
                                null,
                                "com.taltatia.mortar.ExpansionDownloaderActivity",
                                "expansionFilesDelivered",
                                false,
                                Context.class,
                                this
                        )
                        )
                {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        Log.e("taltatia.Mortar", "WRITE_EXTERNAL_STORAGE not granted!");
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
                    }
                }
                else
                    LaunchGooglePlayExpansionDownloader();
            }
        }
    }

    /**
     * Three states read through GetGDPRShow: 0 means no consent prompt, 1 means show it, and -1
     * means the asynchronous consent lookup has not answered yet.
     */
    public static int s_gdpr_show = 0;
    /**
     * In a test loop, or when UserDataConsentActivity says consent is not required, the answer is
     * 0 at once. Otherwise the value is set to -1 and then resolved by the callback. Needs
     * sActivity.
     */
    public static void InitGDPRShow()
    {
        if (s_isTestLoop)
        {
            s_gdpr_show = 0;
        }
        else if (!UserDataConsentActivity.IsConsentRequired(sActivity))
        {
            s_gdpr_show = 0;
        }
        else
        {
            s_gdpr_show = -1;
            ConsentInformation consentInformation = ConsentInformation.getInstance(sActivity.getApplicationContext());
            String[] publisherIds = { "pub-0000000000000000" };
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    Log.d("taltatia.Mortar", "onConsentInfoUpdated " + consentStatus + " ferro " + ConsentInformation.getInstance(sActivity.getApplicationContext()).isRequestLocationInEeaOrUnknown() );
                    // Requests located in the EEA or of unknown location get the prompt (1);
                    // anyone else is recorded as having consented and gets 0.
                    if (ConsentInformation.getInstance(sActivity.getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                        s_gdpr_show = 1;
                    }
                    else
                    {
                        UserDataConsentActivity.SaveConsentGiven(sActivity);
                        s_gdpr_show = 0;
                    }
                }
                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    Log.d("taltatia.Mortar", "onConsentInfoUpdated error " + errorDescription );
                    // A failed lookup is resolved as 1, so the prompt is shown rather than skipped
                    // when the location cannot be determined.
                    s_gdpr_show = 1;
                }
            });
        }
    }

    public static void SaveConsentResult()
    {
        UserDataConsentActivity.SaveConsentGiven(sActivity);
    }

    public static int GetGDPRShow()
    {
        return s_gdpr_show;
    }

    public static void ResetUserDataConsent()
    {
        UserDataConsentActivity.RemoveConsentGiven(sActivity);
    }

    /**
     * Returns true only when Play services report SUCCESS. For errors the user can resolve,
     * Google's error dialog is shown with PLAY_SERVICES_RESOLUTION_REQUEST; other errors are only
     * logged. onCreate ignores the result.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else {
                Log.i("taltatia.Mortar","This device is not supported.");
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // this is a dummy to force calling AsyncTask's static init under the UI thread
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        // create game
        mGame = new GameManager(getApplicationContext(), this);

		// complete game activity creation
	    super.onCreate(savedInstanceState);

        // On API 28 and up, the safe-area insets of a display cutout are passed to native code in
        // pixels, in left, right, top, bottom order, each time insets are applied. Insets without
        // a cutout are not reported, and the insets object is returned unchanged so normal
        // dispatch goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mSurfaceView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
               @Override
               public WindowInsets onApplyWindowInsets(View v, WindowInsets insets)
               {
                   DisplayCutout displayCutout = insets.getDisplayCutout();
                   if (displayCutout != null) {
                       Log.i("com.taltatia", "onViewInsetsUpdated: " + displayCutout.getSafeInsetLeft() + " " + displayCutout.getSafeInsetRight() + " " + displayCutout.getSafeInsetTop() + " " + displayCutout.getSafeInsetBottom());
                       NativeGameLib.onViewInsetsUpdated(displayCutout.getSafeInsetLeft(),
                               displayCutout.getSafeInsetRight(),
                               displayCutout.getSafeInsetTop(),
                               displayCutout.getSafeInsetBottom());
                   }
                 return insets;
               }
            });
        }

        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            // Compares the action exactly, so the test-loop mode is entered only for that one
            // intent action.
            if (intent.getAction().equals("com.google.intent.action.TEST_LOOP")) {
                Log.d("taltatia.Mortar", "TEST_LOOP!!!");
                // Set before the expansion check and before the early return, so IsTestLoop and
                // InitGDPRShow see it even on the downloader path. The scenario extra is not
                // used.
                s_isTestLoop = true;
            }
        }

        // May start the downloader and set m_isLaunchingOtherActivity, in which case the check
        // below stops onCreate before sActivity and the other global state are set.
        EnsureGooglePlayExpansionsAreDownloaded();

        if ( m_isLaunchingOtherActivity )
        {
            return;
        }

        // Save activity reference, we need this all over the place
        sActivity = this;

        // if the application meta data has keepScreenOn, keep screen on in game loop
        if (getApplicationInfo().metaData != null)
        {
        	// getBoolean returns false when the key is missing, so keep-screen-on in the game loop
        	// is opt-in through application meta-data.
        	keepScreenOn = getApplicationInfo().metaData.getBoolean("keepScreenOn");
        }

        // The default notification channel is created on every launch, before any helper that may
        // post notifications.
        LocalNotificationService.CreateDefaultNotificationChannel();
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungIAPManager", "setActivity", Activity.class, this);

		// Set up listeners for the Screen On, Off and user present  events so we can start, pause and resume audio accordingly
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		BroadcastReceiver screenReceiver = new ScreenReceiver();
		// The filter includes SCREEN_ON but ScreenReceiver reacts only to SCREEN_OFF and
		// USER_PRESENT, so audio resumes only after the user unlocks rather than when the screen
		// lights up.
		registerReceiver(screenReceiver, filter);

        // Tell Android that we want music instead of dtmf tones
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // determine android version and set fullscreen
        int os_ver = android.os.Build.VERSION.SDK_INT;
        Log.i("Version SDK", Integer.toString(os_ver));
        // True for every SDK except 11 to 13, so fullscreen is set everywhere but those versions.
        if ( os_ver < Build.VERSION_CODES.HONEYCOMB || (os_ver >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            Log.i("Setting", "fullscreen");
        }
        if (os_ver >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // SHORT_EDGES lets content extend into the cutout on the short edges; the inset
            // listener above then tells native code which area to keep clear.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            Log.i("Setting", "Enabling display in cutouts");
        }
        if (keepScreenOn)
        {
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

        // contentViewId comes from GameActivity; this container is passed to the web view service
        // further down.
        mViewContainer = findViewById(contentViewId);
        Log.i("ferro", "ferro view " + mViewContainer);

        // keep screen on during game
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // do immersive mode if possible, otherwise hide front menu if possible, otherwise doesn't matter
        SetImmersiveMode();
        
        Advertising.activity   = this;
        PushServiceUtilities.activity   = this;
        // Created on the UI thread, so every runnable posted to Advertising.handler, including
        // those from waitForPendingEvents and SetScreenResolution, runs on the UI thread. It has
        // to exist before the location service is given it a few lines below.
        Advertising.handler = new Handler();

        // Each helper below is named by string and given this activity, and some also the handler,
        // the container view or the launch intent, through GeneralUtilities.CallStaticClassMethod.
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidLocationService", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidLocationService", "setHandler", Handler.class, Advertising.handler);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidWebViewService", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidWebViewService", "setFrameLayout", FrameLayout.class, mViewContainer);

        MortarCrashlytics.Initialise();
        GooglePlayBilling.SetActivity(this);
        SuperWall.SetActivity(this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.FacebookAndroid", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.TwitterAndroid", "setActivity", Activity.class, this);
        
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "setActivity", Activity.class, this);
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayGamesManager", "setActivity", Activity.class, this);
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GGSProvider", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleSocialService", "setActivity", Activity.class, this);
        // The launch intent is offered to the deep-link and level helpers here; later intents
        // arrive through onNewIntent instead.
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleDeepLinkService", "handleDeepLink", Intent.class, getIntent());
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.OtherLevelsManager", "HandleIntent", Intent.class, getIntent());
        
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayBillingService", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayAppStoreUtils", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AmazonAppStoreUtils", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.SkyNet_BricknetIAP", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GameCircleManager", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.KakaoAndroid", "setActivity", Activity.class, this);
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onCreate", Bundle.class, Activity.class, savedInstanceState, this);
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onCreate", Bundle.class, Activity.class, savedInstanceState, this);

    	GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_AppsFlyerBackend", "SetActivity", Activity.class, this);
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FortumoBillingManager", "setActivity", Activity.class, this);
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onCreate", Bundle.class, savedInstanceState);

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.OtherLevelsManager", "onCreate", Activity.class, this);
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bluetoothle.BTLEController", "setActivity", Activity.class, this);
		
		GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.BackgroundWebRequest", "setActivity", Activity.class, this);
    	GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.AndroidShareService", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GoogleUtils2", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Placements", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.KTPlayAdaptor", "setActivity", Activity.class, this);
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.TaltatiaPlusUtils", "setActivity", Activity.class, this);

        // initialize license verification check
        InitLicense();

        // Start onscreen keyboard manager...
        SoftKeyboard.setTextInputListener(new NativeTextInputListener());
        // The listener is set before Prepare, so committed keyboard text reaches native code
        // through NativeTextInputListener.
        SoftKeyboard.Prepare();
        
        // initialize the motion input system
        mMotionInputHandler = CreateMotionHandler();
        
        // create the game controller managers; failures here are only logged
        try
        {
            // This construction also catches NoClassDefFoundError, so a missing controller class
            // is only logged and the field stays null.
            mAndroidGameControllerManager = new AndroidGameControllerManager(this);
            Log.i("taltatia.Mortar", "Created AndroidGameControllerManager");
        }
        catch (Exception e) {
            Log.i("taltatia.Mortar", "Failed to create AndroidControllerManager");
        } catch (NoClassDefFoundError e)
        {
            Log.i("taltatia.Mortar", "Failed to find class for AndroidControllerManager");
        }
        
        try
        {
            mMogaController = new MogaController(this);
            Log.i("taltatia.Mortar", "Created MogaController");
        }
        catch (Exception e) {
            Log.i("taltatia.Mortar", "Failed to create MogaController");
        }

        // Skipped in a test loop so the Play services error dialog cannot block automated runs.
        if (!s_isTestLoop) {
            checkPlayServices();
        }

        // The token is fetched asynchronously; a failure is logged with its exception and nothing
        // else happens.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("taltatia.Mortar", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d("taltatia.Mortar", "ferro token2 received");
                        Map<String, String> handlerMap = new HashMap<String, String>();
                        handlerMap.put("fcm_registration_token", token);
                    }
                });
    }
    
	@Override
    protected void onPause()
	{
        // Sound is paused before super.onPause and everything else, so audio stops first when the
        // activity leaves the foreground.
        SoundStateManager.onPause();
        super.onPause();
        
        if (mMogaController != null)
        {
        	mMogaController.onPause();
        }

        if (mAndroidGameControllerManager != null)
        {
            mAndroidGameControllerManager.onPause();
        }

		// Call into our Facebook delegate, if any, to notify it to go to sleep
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onPause");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_AdColonyBackend", "onPause");
        
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GameCircleManager", "onPause");
        
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onPause");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.OtherLevelsManager", "onPause");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.KTPlayAdaptor", "onPause");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_AdMobMediationBackend", "onPause");

        // Last thing - inform listeners, in reverse order of registration.
        // List<...> isn't actually threadsafe but it should all be on the UI thread anyway
        {
            // Starting the iterator at size() and walking backwards pauses listeners in the
            // reverse of their registration order, mirroring the forward order used in onResume.
            ListIterator<MortarActivityEventListener> listenerIter = s_activityListeners.listIterator(s_activityListeners.size());
            while (listenerIter.hasPrevious()) {
                listenerIter.previous().OnMortarActivityPause(this);
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Called after super so the helper sees the bundle after the framework has written its own
        // state into it.
        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onSaveInstanceState", Bundle.class, outState);
    }
    
    /**
     * Holds the native sync object while passing the URI string to the game, so it cannot overlap
     * native work guarded by that lock. A missing native registration throws an Error such as
     * UnsatisfiedLinkError, which is caught and logged, so the URI is dropped rather than crashing
     * the app.
     */
    public static void NotifyHandleOpenURL(Uri launchUri)
    {
    	synchronized (NativeGameLib.GetSyncObj())
        {
        	try
			{
	        	NotifyHandleOpenURLNative(launchUri.toString());
			}
			catch (Error err)
			{
				Log.i("taltatia.mortar", "NotifyHandleOpenURLNative has not been registered natively");
			}     
        }
    }

    /**
     * Only records the intent data, which may be null; onResume delivers it to the game and clears
     * it.
     */
    private static void HandleOpenURL(Intent intent)
    {
    	// Will be notified when the app is reactivated
		s_uri = intent.getData();
    }

    /**
     * Holds at most one pending URI; a newer intent before the next resume replaces an older one.
     */
    private static Uri s_uri = null;
    

    @Override
    protected void onResume()
    {
        // super runs first, then native-side controllers and helpers, then the pending URI, then
        // Java listeners and notifiers; sound resumes last of all.
        super.onResume();
        
        //
        // First tell our native event listeners they can reactivate
        //
        if(mMogaController  != null)        mMogaController.onResume();
        if (mAndroidGameControllerManager != null) mAndroidGameControllerManager.onResume();

        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onResume");
        
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_AdColonyBackend", "onResume", Activity.class, this);
        
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.GameCircleManager", "onResume");
        
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungCarnivalManager", "onResume");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.OtherLevelsManager", "onResume");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.MortarAmazonIAP", "onResume");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.KTPlayAdaptor", "onResume");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_AdMobMediationBackend", "onResume");

        // The URI is delivered once and then cleared, so later resumes without a new intent do not
        // repeat it.
        if (s_uri != null) {
			// and pass this on to the game if it cares to be notified...
        	NotifyHandleOpenURL(s_uri);
        	s_uri = null;
		}
		
        //
        // Then tell our Java event listeners they can reactivate
        // List<...> isn't actually threadsafe but it should all be on the UI thread anyway
        //
        for (MortarActivityEventListener activitylistener : s_activityListeners) {
            activitylistener.OnMortarActivityResume(this);
        }

        for (ActivityNotifier activitynotifier : s_activityNotifiers)
        {
        	activitynotifier.setActivity(this);
        }

        {
            // Only an update already in progress that the app itself started
            // (DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) is resumed as an IMMEDIATE flow, which
            // brings back the update screen if the user left it; failures are only printed.
            AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {

                    Log.i("taltatia.Mortar", "check pending update on resume " + appUpdateInfo.updateAvailability() + " " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) + " " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) + " " + appUpdateInfo.availableVersionCode() + " " + appUpdateInfo.toString());
                    // resume an update that was already started
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    MortarGameActivity.sActivity,
                                    REQUEST_CODE_UDPATE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // wake up our audio if needed
        SoundStateManager.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Helpers are started after super.onStart, and listeners after them in registration order.
        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_FlurryBackend", "onStart");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onStart");

        for (MortarActivityEventListener activitylistener : s_activityListeners) {
            activitylistener.OnMortarActivityStart(this);
        }
    }
    
    @Override
    protected void onStop()
    {
        // super runs first, then helpers, then listeners in reverse registration order, matching
        // onPause.
        super.onStop();

        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GooglePlayBillingService", "onStop");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.Provider_FlurryBackend", "onStop");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.GoogleAndroidDelegate", "onStop");

        GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onStop");

        ListIterator<MortarActivityEventListener> listenerIter = s_activityListeners.listIterator(s_activityListeners.size());

        while (listenerIter.hasPrevious()) {
            listenerIter.previous().OnMortarActivityStop(this);
        }
    }
    
    /**
     * Copies every extra into a native message by type: Boolean as int 1 or 0, Integer and Long as
     * int, Float and Double as double, String and Uri as text. Any other type, including nested
     * Bundles and arrays, is logged and left out. For example, {"count": 3, "ok": true} adds
     * count=3 and ok=1.
     */
    private static void AppendBundleToMessage(Bundle payload, long messageId)
    {
        for (String key : payload.keySet()) {
            Object obj = payload.get(key);
            if (obj instanceof Boolean) {
                boolean val = ((Boolean) obj).booleanValue();
                NativeGameLib.AddIntValueToMessage(messageId, key, val ? 1 : 0);
            } else if (obj instanceof Integer) {
                int val = ((Integer) obj).intValue();
                NativeGameLib.AddIntValueToMessage(messageId, key, val);
            } else if (obj instanceof Long) {
                long val = ((Long) obj).longValue();
                NativeGameLib.AddIntValueToMessage(messageId, key, val);
            } else if (obj instanceof Float) {
                float val = ((Float) obj).floatValue();
                NativeGameLib.AddDoubleValueToMessage(messageId, key, val);
            } else if (obj instanceof Double) {
                double val = ((Double) obj).doubleValue();
                NativeGameLib.AddDoubleValueToMessage(messageId, key, val);
            } else if (obj instanceof String) {
                NativeGameLib.AddStringValueToMessage(messageId, key, (String) obj);
            } else if (obj instanceof Uri) {
                NativeGameLib.AddStringValueToMessage(messageId, key, obj.toString());
            } else {
                Log.e("com.taltatia.mortar", "Unsupported bundle value type for " + key + ":" + obj);
            }
        }
    }
    
    private static void DispatchUriMessage(Intent intent, boolean receivedOnOpen) {
        Uri uri = intent.getData();
        long messageId = NativeGameLib.CreateMessage("uri", uri.getScheme(), "");
        NativeGameLib.AddIntValueToMessage(messageId, "received_on_open", receivedOnOpen ? 1 : 0);

        // Any data bundled with the intent
        Bundle payload = intent.getExtras();
        if (payload != null)
            AppendBundleToMessage(payload, messageId);
        try {
            NativeGameLib.AddStringValueToMessage(messageId, "uri", uri.toString());
        } catch (Exception e) {
            Log.e("com.taltatia.mortar", "DispatchUriMessage " + e);
        }
        try {
            NativeGameLib.AddStringValueToMessage(messageId, "uri_scheme", uri.getScheme());
        } catch (Exception e) {
            Log.d("com.taltatia.mortar", "DispatchUriMessage " + e);
        }
        try {
            NativeGameLib.AddStringValueToMessage(messageId, "uri_host", uri.getHost());
        } catch (Exception e) {
            Log.d("com.taltatia.mortar", "DispatchUriMessage " + e);
        }
        try {
            NativeGameLib.AddStringValueToMessage(messageId, "uri_path", uri.getPath());
        } catch (Exception e) {
            Log.d("com.taltatia.mortar", "DispatchUriMessage " + e);
        }

        try {
            // Each query parameter name is added once with its first value; any later values for
            // the same name are not passed on.
            Set<String> query_params = uri.getQueryParameterNames();
            for (String param : query_params) {
                String val = "";
                List<String> query_values = uri.getQueryParameters(param);
                if (query_values != null && !query_values.isEmpty()) {
                    String first_val = query_values.get(0);
                    if (first_val != null)
                        val = first_val;
                }
                NativeGameLib.AddStringValueToMessage(messageId, param, query_values.get(0));
            }
        } catch (Exception e) {
            Log.d("com.taltatia.mortar", "DispatchUriMessage " + e);
        }
        // Dispatch comes last, after every field has been added to the message.
        NativeGameLib.DispatchMessage(messageId);
    }
    
    /**
     * Builds a notification message from the intent extras; an intent without extras, or a
     * forwarded one without source_extras, sends nothing.
     */
    private static void DispatchRemoteMessage(Intent intent, boolean receivedOnOpen) {
        Bundle payload = intent.getExtras();

        if (payload == null)
            return;

        // if the launcher activity forwarded this intent, use its source_extras instead
        String origin = payload.getString("origin");
        // When the launcher activity forwarded the intent, the real payload is the nested
        // source_extras bundle, and the outer bundle is ignored.
        if (origin != null && origin.equals("MortarGameLauncherActivity")) {
            payload = payload.getBundle("source_extras");
        }
        if (payload == null)
            return;

        // these fields may be absent, in which case empty strings are sent
        Object from_field = payload.get("from");
        Object to_field = payload.get("to");

        // We differentiate events as coming from a remote push or from the LocalNotificationsService.
        String event_type = "remote_notification";
        // A true local_notification extra marks the event as coming from the local notification
        // service; a missing one counts as a remote push.
        boolean local = payload.getBoolean("local_notification", false);
        if (local)
            event_type = "local_notification";

        // from and to become the message's second and third arguments, with empty strings when
        // absent; they are also sent again as ordinary values by AppendBundleToMessage.
        long messageId = NativeGameLib.CreateMessage(event_type, from_field != null ? from_field.toString() : "", to_field != null ? to_field.toString() : "");
        NativeGameLib.AddIntValueToMessage(messageId, "received_on_open", receivedOnOpen ? 1 : 0);

        // Any data bundled with the intent
        if (payload != null)
            AppendBundleToMessage(payload, messageId);

        NativeGameLib.DispatchMessage(messageId);
    }
    
    /**
     * Always records the data URI for the next onResume, then sends one message: a URI message
     * when the intent has data, otherwise a notification message when it has extras, and nothing
     * when it has neither. onCreate becomes the received_on_open value.
     */
    public static void HandleReceivedIntent(Intent intent, boolean onCreate) {
        HandleOpenURL(intent);

        Log.d("com.taltatia.mortar", "Intent received (onCreate="+onCreate+"): " + intent);
        Log.d("com.taltatia.mortar", "Intent received data: " + intent.getData());
        Log.d("com.taltatia.mortar", "Intent received extras: " + intent.getExtras());
        if (intent.getData() != null)
            DispatchUriMessage(intent, onCreate);
        else if (intent.getExtras() != null)
            DispatchRemoteMessage(intent, onCreate);
    }
    
    @Override 
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
        // Intents delivered to the running activity are reported with received_on_open set to 0.
        HandleReceivedIntent(intent, false);
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);

		// Native code is told about focus changes, and on regaining focus immersive mode is
		// asserted again at once rather than waiting for the 3-second runnable.
		if (hasFocus)
		{
        	NativeGameLib.onFocusRetrieved();
        	
        	// reassert immersive mode if it is supposed to be active
        	SetImmersiveMode();
		}
		else
		{
        	NativeGameLib.onFocusLost();
		}
	}

    @Override
    protected void onDestroy()
    {
        Log.i("com.taltatia.mortar", "onDestroy called");
        // Cleanup runs only for a real shutdown; a handover to the downloader keeps the process so
        // that activity can keep running.
        super.onDestroy();

        // when handing over to another activity, keep the process alive
        if (!m_isLaunchingOtherActivity)
        {
            CleanupLicense();
            GeneralUtilities.CallStaticClassMethod("com.taltatia.bricknet.FacebookAndroid", "onDestroy");
            GeneralUtilities.CallStaticClassMethod("com.taltatia.mortar.SamsungIAPManager", "onDestroy");

            ListIterator<MortarActivityEventListener> listenerIter = s_activityListeners.listIterator(s_activityListeners.size());
            while (listenerIter.hasPrevious()) {
                listenerIter.previous().OnMortarActivityDestory(this);
            }

            // Killing the process clears every static field, so a later launch starts with a fresh
            // sActivity, mGame and listener lists instead of stale ones.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

	// ****************************************************************************************************
    // LICENSE CHECK SUPPORT
    // ****************************************************************************************************
    
    private static final int QUIT_REQUEST_DIALOG = 1;
    /**
     * Ids 0 to 3 are handled in onCreateDialog; any other id is looked up in
     * MortarDialog.sDialogs.
     */
    private static final int FAIL_LICENSE_DIALOG = 0;
    private static final int FAIL_MARKET_CHECK_DIALOG = 2;
    private static final int UPDATE_DIALOG = 3;

    void InitLicense() 
    {
    }
	public static String pHash = "";
	public void doLicenseCheck() 
	{

	}
    
    void CleanupLicense() 
    {

    }

    /**
     * Returning false lets the dialog handle a key as usual; returning true consumes it. Only
     * Home, Back, the gamepad buttons and the D-pad left, right and center reach the dialog, so
     * keys such as volume or D-pad up and down are swallowed while it is shown.
     */
    private static class AlertDialogKeyListener implements DialogInterface.OnKeyListener
    {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
			switch (keyCode)
			{
			// let the dialog handle these keys; all others are swallowed
	        case KeyEvent.KEYCODE_HOME:
	        case KeyEvent.KEYCODE_BACK:
	        case KeyEvent.KEYCODE_BUTTON_A:
	        case KeyEvent.KEYCODE_BUTTON_B:
	        case KeyEvent.KEYCODE_BUTTON_X:
	        case KeyEvent.KEYCODE_BUTTON_Y:
	        case KeyEvent.KEYCODE_BUTTON_START:
	        case KeyEvent.KEYCODE_BUTTON_SELECT:
	        case KeyEvent.KEYCODE_DPAD_LEFT:
	        case KeyEvent.KEYCODE_DPAD_RIGHT:
	        case KeyEvent.KEYCODE_DPAD_CENTER:
	            return false;
			}
			
			return true;			
		}    	
    }

    // Resolves a resource id by name in this package, 0 if either argument is null or nothing matches
    final int getLocalResourceIdentifier(String sName, String sType)
    {
        if (sName != null && sType != null)
        {
            return getResources().getIdentifier(sName, sType, getPackageName());
        }
        return 0;
    }

    /**
     * Looks both names up as string resources. When the message resolves, both ids go to the int
     * overload, where a title id of 0 is left out. Otherwise the message is shown raw behind a
     * fixed prefix, with the title resolved from its resource when a title name was given, or no
     * title when it is null.
     */
    public final void failMarketCheck(String sTitleName, String sMessageName)
	{
    	Log.e("taltatia.Mortar", "Market check failed, message: " + sMessageName);
    	
		int iTitleID = this.getLocalResourceIdentifier(sTitleName, "string");
		int iMessageID = this.getLocalResourceIdentifier(sMessageName, "string");
		
		final boolean bValidMessageString = (iMessageID != 0);
		
		// full localisation, since both strings are local resources...
		if (bValidMessageString)
		{			
    		failMarketCheck(iTitleID, iMessageID);
		}
		else
		{
			// if the title name is given, get the string from the table, otherwise keep this unchanged
			String sTitleString = sTitleName;
			
			if (sTitleName != null)
				sTitleString = this.getResources().getString(iTitleID);
		
			// the message name has no local resource, so show it raw
			final String kMessageString = "Unknown license validation error message: " + sMessageName;

    		failMarketCheck_RawStrings(sTitleString, kMessageString);
		}
	}

    /**
     * Builds a dialog that cannot be cancelled, whose only button shuts the app down, and stores
     * it for onCreateDialog. Through showDialog, onCreateDialog runs only the first time a given
     * id is shown, and later calls reuse that dialog, so a second failure with other text shows
     * the first dialog again.
     */
    public final void failMarketCheck(int titleID, int messageID)
    {
    	Log.e("taltatia.Mortar", "Market check failed, titleID: " + titleID + ", messageID: " + messageID);
    	
    	AlertDialog.Builder builder =  new AlertDialog.Builder(this)  
    	.setCancelable(false)
    	.setMessage(messageID)
    	.setOnKeyListener(new AlertDialogKeyListener())
    	.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener() 
		{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			shutdownApp();
    		}
		});

    	if (titleID != 0)
    	{
    		builder.setTitle(titleID);
    	}
    	
    	failMarketCheckDialogBuilder = builder;
    	showDialog(FAIL_MARKET_CHECK_DIALOG);
    }

    /**
     * The update button opens Marketplace as a VIEW URI; the play button and cancelling just close
     * the dialog. Like the market-check dialog, it is built through onCreateDialog only the first
     * time UPDATE_DIALOG is shown.
     */
    public final void UpdateDialog(final String Marketplace)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.new_version_title)
                .setMessage(R.string.new_version_body)
                    .setOnKeyListener(new AlertDialogKeyListener())
                    .setCancelable(true)
                    .setPositiveButton(R.string.update_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Open the given store page
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Marketplace));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.play_button, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });


        UpdateDialogBuilder = builder;
        showDialog(UPDATE_DIALOG);
    }

    /**
     * Same dialog as the resource-id version but with literal text; a null title leaves the dialog
     * untitled.
     */
    public final void failMarketCheck_RawStrings(String sTitleString, String sMessageString)
    {
    	AlertDialog.Builder builder =  new AlertDialog.Builder(this)  
    	.setCancelable(false)
    	.setMessage(sMessageString)
    	.setOnKeyListener(new AlertDialogKeyListener())
    	.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener() 
		{
    		public void onClick(DialogInterface dialog, int whichButton) 
    		{
    			shutdownApp();
    		}
		});

    	if (sTitleString != null)
    	{
    		builder.setTitle(sTitleString);
    	}
    	
    	failMarketCheckDialogBuilder = builder;
    	showDialog(FAIL_MARKET_CHECK_DIALOG);   	
    }
    
    /**
     * Called by the framework on the first showDialog for an id; the returned dialog is kept and
     * reused for later showings of that id.
     */
    @Override
    protected final Dialog onCreateDialog(int id) 
    {
    	final Dialog kDialog;
    	
        switch (id) 
        {
	        case FAIL_LICENSE_DIALOG:
	        {
		        // Neither button keeps the app running: buying opens the store page for this
		        // package and then shuts the app down, and quitting shuts it down at once.
		        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title)
		                .setMessage(R.string.unlicensed_dialog_body)
		                .setCancelable(false)
		                .setOnKeyListener(new AlertDialogKeyListener());
		        
		        builder.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() 
		        {
		            public void onClick(
		                    @SuppressWarnings("unused") DialogInterface dialog,
		                    @SuppressWarnings("unused") int which) {
		                Intent marketIntent = new Intent(Intent.ACTION_VIEW,
		                        Uri.parse("http://market.android.com/details?id=" + getPackageName()));
		                startActivity(marketIntent);            
		                shutdownApp();
		            }
		        });			        
			        
		        builder.setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() 
		        {
		            public void onClick(
		                    @SuppressWarnings("unused") DialogInterface dialog,
		                    @SuppressWarnings("unused") int which) {
		            	shutdownApp();
		            }
		        });
		        
		        kDialog = builder.create();
		        break;
	        }
	        
	        case QUIT_REQUEST_DIALOG:
	        {
		        // Every way out reports to native code exactly once: Quit sends true, while Play
		        // and cancelling with Back send false.
		        final AlertDialog.Builder builder = new AlertDialog.Builder(this)
		                .setTitle(R.string.quit_game_title)
		                .setMessage(R.string.quit_game_body)
		                .setOnKeyListener(new AlertDialogKeyListener())
		                .setCancelable(true)
		                .setOnCancelListener(new DialogInterface.OnCancelListener() 
		                {
		                    public void onCancel(
		                            @SuppressWarnings("unused") DialogInterface dialog) 
		                    {
		                    	NativeGameLib.confirmQuitRequest(false);
		                    }
		                });

		        builder.setPositiveButton(R.string.quit_button, new DialogInterface.OnClickListener() 
		        {					
		            public void onClick(
		                    @SuppressWarnings("unused") DialogInterface dialog,
		                    @SuppressWarnings("unused") int which) 
		            {
		            	NativeGameLib.confirmQuitRequest(true);
		            }
		        });
		        
		        builder.setNegativeButton(R.string.play_button, new DialogInterface.OnClickListener() 
		        {					
		            public void onClick(
		                    @SuppressWarnings("unused") DialogInterface dialog,
		                    @SuppressWarnings("unused") int which) 
		            {
		            	NativeGameLib.confirmQuitRequest(false);
		            }
		        });

		        kDialog = builder.create();
	            break;
	        }

	        case FAIL_MARKET_CHECK_DIALOG:
	        {
	        	// The builder must have been stored just before showDialog; it is cleared after
	        	// use so the stored builder is not kept alongside the dialog.
	        	kDialog = failMarketCheckDialogBuilder.create();
	        	// Null the builder since the dialog should have all the things it needs
	        	failMarketCheckDialogBuilder = null;
	        	break;
	        }
            case UPDATE_DIALOG:
            {
                kDialog = UpdateDialogBuilder.create();
                // Null the builder since the dialog should have all the things it needs
                UpdateDialogBuilder = null;
                break;
            }
        	default:
        	{
        		Log.i("taltatia.Mortar", "onCreate MortarDialog");
        	    // Returns whatever MortarDialog.sDialogs holds for this id, which may be null if
        	    // nothing was registered under it.
        	    kDialog = MortarDialog.sDialogs.get(id);
        	    break;
        	}
        }
        
        return kDialog;
    }

	/**
	 * Returns false only when no installed app can handle the VIEW intent for the URL; any other
	 * failure propagates.
	 */
	public boolean showWebHtml(final String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

    /**
     * An empty grantResults array, which is what a cancelled request delivers, counts as a denial
     * in both branches. Denial on the expansion-file request finishes the activity, while on the
     * native request it is just reported back to the game.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
        {
            // the expansion files can't be used without this permission
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                Log.d("taltatia.Mortar", "Granted write external access for OBB!");
            }
            else
            {
                Log.e("taltatia.Mortar", "Denied write external for OBB!");
                finish();
            }
        }
        else if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE_SDKS)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                NativeGameLib.StoragePermissionResult(true);
            }
            else
            {
                NativeGameLib.StoragePermissionResult(false);
            }
        }
    }

    public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen off tells the sound manager to sleep audio; unlock (USER_PRESENT) tells it to
			// resume; any other action, including SCREEN_ON, is ignored.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Let the sound state manager know so that it sleeps our audio
				SoundStateManager.onRecieveScreenOff();
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// Let the sound state manager know so that it resumes our audio
				SoundStateManager.onRecieveUserPresent();
			}
		}

	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
	    // Returning false means no options menu is ever shown, even if the menu key reaches the
	    // framework.
	    return false;
	}

    private class NativeTextInputListener implements TextInputListener
    {
		@Override
		public void onCommitText (
			String text, int cursorPosition,
			int startPositionOfComposingText, int endPositionOfComposingText,
			int candidateType
		)
		{
			// Text commits with null text are dropped; anything else goes to native code with its
			// cursor, composing range and candidate type unchanged.
			if (text != null)
			{
				NativeGameLib.keyboardUpdateText(text, cursorPosition,
						startPositionOfComposingText, endPositionOfComposingText, candidateType);
			}
		}
    }

	/**
	 * Re-asserts immersive mode every 3 seconds. run() clears isPosted before calling
	 * RestoreImmersiveMode so that call can post this runnable again, and isPosted then takes the
	 * result of postDelayed. RestoreImmersiveMode checks isPosted and SetImmersiveMode records a
	 * new post in it, so repeated focus changes never start a second chain.
	 */
	class ImmersiveModeRunnable implements Runnable
	{
		/**
		 * Written only on the UI thread, by run() and by SetImmersiveMode, because postDelayed on
		 * the decor view runs the runnable there too.
		 */
		public boolean isPosted = false;
		
	    @Override
	    public void run ()
	    {
	    	// Clearing the flag first lets RestoreImmersiveMode see that nothing is queued and
	    	// post the next run; its result then records whether that post happened.
	    	isPosted = false;
	    	isPosted = RestoreImmersiveMode();
	    }
	}
    
    /**
     * Bound from the native library loaded in the static block; NotifyHandleOpenURL catches the
     * Error thrown when no native implementation is registered.
     */
    private static native void NotifyHandleOpenURLNative(String launchUri);
    
}
