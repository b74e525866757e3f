/*
 * Bridges native game code to Android services: sharing text or a cached image through
 * ACTION_SEND, listing share targets, dumping logcat to a zip in the cache, reading available
 * memory, converting dp to pixels, the Play in-app review flow and the clipboard. Most methods use
 * the static s_activity, so setActivity must run first; only ShareText, ShareImage and
 * onActivityResult check it for null. A share starts an activity for result with SHARE_TEXT_RESULT
 * or SHARE_IMAGE_RESULT. onActivityResult then cleans up shared images and reports to native code
 * through OnShareFinished, and every OnShareFinished call here holds the lock from
 * NativeGameLib.GetSyncObj.
 */
package com.taltatia.mortar;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GoogleUtils2
{
	//special callback result IDs
	public final static int SHARE_RESULT_FAILURE = 0;
	/**
	 * Status values passed to the native OnShareFinished: failure when no activity is set, success
	 * from onActivityResult.
	 */
	public final static int SHARE_RESULT_SUCCESS = 1;
	
	
	/**
	 * Request codes for startActivityForResult; onActivityResult deletes cached image files only
	 * for SHARE_IMAGE_RESULT.
	 */
	public final static int SHARE_TEXT_RESULT = 8153;
	public final static int SHARE_IMAGE_RESULT = 8124;
	
	/**
	 * Subdirectory of the activity's cache dir: ShareImage serves images from it and
	 * onActivityResult empties it.
	 */
	private final static String IMAGE_PATH = "engine/share_images";

	private final static String TAG = "GoogleUtils2";

	private static Activity s_activity;	
	
	public static void setActivity(Activity activity)
	{
		GoogleUtils2.s_activity = activity;
	}
	
	/**
	 * Always reports that no consent is needed. SaveConsentGiven and getHBID below are empty, so
	 * nothing in this class calls getHBID_Finished.
	 */
	public static boolean NeedsConsent()
	{
		return false;		
	}
	
	public static void SaveConsentGiven()
	{
	}
	
	public static void getHBID()
	{
	}
	
	/**
	 * Dumps the current logcat buffer ("-d" prints it and exits) and zips it as the single entry
	 * mytext.txt in engine/logcat.zip. The zip goes under the cache dir of
	 * MortarGameActivity.sActivity, not s_activity. DumpLogcat_Finished is called at the end even
	 * when reading or writing failed.
	 */
	public static void DumpLogcat()
	{
		StringBuilder log = new StringBuilder();
		try {
		    Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
		    BufferedReader bufferedReader = new BufferedReader(
		    new InputStreamReader(process.getInputStream()),4096);

		    String line = "";
		    final String newLineChar = System.getProperty("line.separator");
		    while ((line = bufferedReader.readLine()) != null) {
		        log.append(line).append(newLineChar);
		    }
		    bufferedReader.close();
		    process.destroy();

		} catch (Exception e) {
		    e.printStackTrace();
		}

	    ZipOutputStream out = null;
	    try 
	    {
		    final String filename = "engine/logcat.zip";    	    	
	        File outputFile = new File(MortarGameActivity.sActivity.getCacheDir(), filename);
	        out = new ZipOutputStream(new FileOutputStream(outputFile));
	 
	        ZipEntry ze = new ZipEntry("mytext.txt");
	        out.putNextEntry(ze);
		    
	        byte[] data = log.toString().getBytes();
	        out.write(data, 0, data.length);
	        out.closeEntry();	    	
	        
	        String fn = outputFile.getAbsolutePath();
			Log.d(TAG, "file name " + fn);	        
			
			out.close();	
		} catch (Exception e1) 
		{
			e1.printStackTrace();
		}
		finally
		{
			// also closed when writing the entry failed
			try { if (out != null) out.close(); } catch (Exception e2) {}
		}
		
		DumpLogcat_Finished();
	}
	
	public static native void DumpLogcat_Finished();
	
	/**
	 * With no activity set, failure is reported at once under the native sync lock and no intent
	 * is started.
	 */
	public static void ShareText( String text, String subject, String activityName )
	{
		if (s_activity == null)
		{
			synchronized(NativeGameLib.GetSyncObj())
			{
				OnShareFinished(SHARE_RESULT_FAILURE);
			}			
			return;
		}
		Log.i("Activity","ShareText text:"+text +" subject "+subject);
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.setType("text/plain");
		ShareIntent(sendIntent,activityName, SHARE_TEXT_RESULT);
	}

	/**
	 * Returns the class names of all activities that accept a plain-text ACTION_SEND, each
	 * followed by ';', for example "a.B;c.D;", or an empty string if there are none. ShareIntent
	 * matches activityName against these names.
	 */
	public static String GetActivities()
	{
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "hi");
		sendIntent.setType("text/plain");
		PackageManager packageManager = s_activity.getApplicationContext().getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(sendIntent, 0);
		String activityList = "";
		if (!activities.isEmpty())
		{
			for (ResolveInfo activity: activities)
			{
				activityList += activity.activityInfo.name;
				activityList += ";";
						
			}
		}
		Log.i("Activity", "GetActivities "+activityList);
		return activityList;
	}
	
	/**
	 * With a non-empty activityName, targets the first resolving activity whose class name
	 * contains it as a substring. Otherwise, or on any exception during that lookup, it falls back
	 * to a system chooser. Returns true only when a direct match was started.
	 */
	public static boolean ShareIntent( Intent sendIntent , String activityName , int result)
	{
		Log.i("Activity", "ShareIntent "+activityName);
		boolean foundActivity = false;		
		
		
		if ((activityName != null) && (activityName.isEmpty() == false))
		{
			try {
			
			PackageManager packageManager = s_activity.getApplicationContext().getPackageManager();
			List<ResolveInfo> activities = packageManager.queryIntentActivities(sendIntent, 0);
	
			if (!activities.isEmpty())
			{
				for (ResolveInfo activity: activities)
				{
					ActivityInfo ai = activity.activityInfo;				
					if (ai.name.contains(activityName))
					{
						Log.i("Activity", "ShareIntent found activity "+ai.applicationInfo.packageName+" "+ai.name);
						
						// setPackage limits resolution to the matched app's package, not to the
						// single matched activity.
						sendIntent.setPackage(ai.applicationInfo.packageName);
						
						s_activity.startActivityForResult(sendIntent, result);
						foundActivity = true;
						break;
					}				
				}
			}
		} catch (Exception e) {

		}
		}
		if (foundActivity == false)
		{
			Log.i("Activity", "ShareIntent create chooser");
			s_activity.startActivityForResult(Intent.createChooser(sendIntent, ""), result);
		}
		return foundActivity;		
	}
	
	public static void ShareImage( String imageName,String text, String subject, String activityName )
	{
		if (s_activity == null)
		{
			synchronized(NativeGameLib.GetSyncObj())
			{
				OnShareFinished(SHARE_RESULT_FAILURE);
			}			
			return;
		}

		// The image must already be in the IMAGE_PATH cache directory. The FileProvider authority,
		// package name plus ".AndroidShareFileProvider", must match a provider declared for the
		// app, or getUriForFile throws.
		File imagePath = new File(s_activity.getCacheDir(), IMAGE_PATH);
		File newFile = new File(imagePath, imageName);
		Uri contentUri = FileProvider.getUriForFile(s_activity, s_activity.getPackageName() + ".AndroidShareFileProvider", newFile);
		
		Log.i("Activity","ShareImage text:"+text +" subject "+subject+" uriToImage "+contentUri);
		
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
		sendIntent.setType("image/*");
		ShareIntent(sendIntent,activityName, SHARE_IMAGE_RESULT);
	}


	private static native void OnShareFinished(int status);

	/**
	 * Returns the system-wide available memory in bytes from MemoryInfo.availMem, not the app's
	 * own heap.
	 */
	public static long GetMemoryAvailable()
	{
        ActivityManager actManager = (ActivityManager) s_activity.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return memInfo.availMem;
	}
	
	/**
	 * Scales by densityDpi / 160 (DENSITY_DEFAULT) and rounds; for example, 24 dp on a 480 dpi
	 * screen gives 24 * 3 = 72 px.
	 */
	public static int convertDpToPixel(float dp)
	{
		Resources resources = s_activity.getApplicationContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}	
	
	/**
	 * Treats a status bar taller than 24 dp as a notch: at 480 dpi a 96 px bar exceeds 72 and
	 * returns true. A missing status_bar_height resource leaves the height at 0, which gives
	 * false.
	 */
	private static boolean HasNotch()
	{
		
        int statusBarHeight = 0;
        int resourceId = s_activity.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
        	statusBarHeight = s_activity.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        Log.i("Activity","statusBarHeight = " + statusBarHeight + " : "+ convertDpToPixel(24));
        return statusBarHeight > convertDpToPixel(24);
		
	}	
    

	/**
	 * Requests review info, then launches the in-app review flow; both outcomes are only logged,
	 * and nothing is reported to native code.
	 */
	public static void ShowRate() 
	{
		
		ReviewManager manager = ReviewManagerFactory.create(s_activity);
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
		    if (task.isSuccessful()) {
		    	Log.i("Activity", "ShowRate requestReviewFlos success");
		        // We can get the ReviewInfo object
		        ReviewInfo reviewInfo = task.getResult();
		        Task<Void> flow = manager.launchReviewFlow(s_activity, reviewInfo);
		        flow.addOnCompleteListener(task2 -> {
		            // The flow has finished. The API does not indicate whether the user
		        	// reviewed or not, or even whether the review dialog was shown. Thus, no
		        	// matter the result, we continue our app flow.
		        	Log.i("Activity", "ShowRate launchReviewFlow");
		        });
		    } else 
		    {
		    	Log.i("Activity", "ShowRate requestReviewFlos error");
		       // There was some problem, continue regardless of the result.
		    }
		});
	}
	
	/**
	 * For the image request, deletes each regular file in the share directory and keeps
	 * subdirectories. It then reports success for any request code and any resultCode, so a
	 * cancelled share also reports success.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) 
	{     
		Log.i("Activity", "onActivityResult "+ requestCode);
		if (requestCode == SHARE_IMAGE_RESULT)
		{
			if (s_activity != null)
			{
				File imagePath = new File(s_activity.getCacheDir(), IMAGE_PATH);
				if (imagePath.exists())
				{
					File[] files = imagePath.listFiles();
					for (int i = 0; i < files.length; i++)
					{
					    if (files[i].isDirectory()) 
					    {
					        continue;
					    }
					    files[i].delete();
					}
				}
			}
		}
		synchronized(NativeGameLib.GetSyncObj())
		{
			OnShareFinished(SHARE_RESULT_SUCCESS);
		}
	}	
	
	/**
	 * Any failure, including an unset activity, is swallowed silently.
	 */
	public static void CopyToClipboard(String text)
	{
		try
		{
		    ClipboardManager clipboard = (ClipboardManager) s_activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE); 
		    ClipData clip = ClipData.newPlainText("simple text",text);
		    clipboard.setPrimaryClip(clip);			    
		} 
		catch (Exception e)
		{
			
		}
	}
	

	/**
	 * Declared native callback; no code in this class calls it.
	 */
	public static native void getHBID_Finished(String name);
}
