/*
 * Tracks activity lifecycle to tell whether the app is visible and which activity was resumed
 * last. Started activities are counted once each through a weak map, and the count is clamped at
 * zero. isInBackground combines that count with the screen's interactive state. MessageBarManager
 * reads both answers to decide where a banner can be shown.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.fenvolin.lib.im.util.IMLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks
{
	/**
	 * Created eagerly; the callbacks only take effect if this instance is registered with the
	 * Application.
	 */
	public static ActivityTracker instance = new ActivityTracker();

	private int startedCount = 0;
	/**
	 * The map is used as a set, so a repeated onActivityStarted for the same activity does not
	 * raise the count twice.
	 */
	private Map<Activity, String> activityMap = new WeakHashMap<>();
	private WeakReference<Activity> resumedActivity;

	private ActivityTracker()
	{

	}

	public synchronized  void  onActivityStarted(Activity activity) {
		if (!activityMap.containsKey(activity)) {
			activityMap.put(activity, activity.getLocalClassName());
			startedCount = startedCount + 1;
			IMLog.log("background moniter--mActivityMap add activity : " + startedCount);
		}
		else
		{
			IMLog.log("background moniter--activity start and count : " + startedCount);
		}

		IMLog.log("background moniter--activity start : " +  activity.getLocalClassName());
	}

	@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{

	}

	@Override public void onActivityResumed(Activity activity)
	{
		// Not cleared on pause or stop, so getResumedActivity returns the last resumed activity
		// for as long as that object stays reachable.
		resumedActivity = new WeakReference<>(activity);

	}

	@Override public void onActivityPaused(Activity activity)
	{

	}

	@Override
	public synchronized void onActivityStopped(Activity activity) {
		if (activityMap.containsKey(activity)) {
			activityMap.remove(activity);
			startedCount =  startedCount - 1 ;
			IMLog.log("background moniter--mActivityMap remove activity : " + startedCount);
			// Clamping keeps the count at zero or above, so isInBackground never sees a negative
			// value.
			if (startedCount < 0) {
				startedCount = 0;
			}
		}
		IMLog.log("background moniter--activity stop : " +  activity.getLocalClassName());
	}

	@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{

	}

	@Override public void onActivityDestroyed(Activity activity)
	{

	}

	/**
	 * Background means the screen is off or no activity is started. For example, with the screen
	 * on and startedCount 0, this returns true.
	 */
	public boolean isInBackground(Context context)
	{
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean isInteractive = false;
		// PowerManager.isInteractive exists from API 20, and older versions use isScreenOn.
		if (Build.VERSION.SDK_INT >= 20)
		{
			isInteractive = powerManager.isInteractive();
		}
		else
		{
			isInteractive = powerManager.isScreenOn();
		}

		if (!isInteractive ||  startedCount <= 0) {
			return true;
		}
		return false;
	}

	public Activity getResumedActivity()
	{
		Activity activity = null;
		if (resumedActivity != null)
		{
			activity = resumedActivity.get();
		}
		return activity;
	}

}
