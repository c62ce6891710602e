/*
 * Entry point for showing an in-app banner. It refuses when the context is null, the app is in the
 * background or no resumed activity is known. Otherwise it posts the work to the main thread,
 * where the previous banner is dismissed before the new one is shown.
 */
package com.fenvolin.lib.im.notify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class MessageBarManager
{

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Held weakly so a dismissed bar can be collected; a collected bar reads as no current bar.
	 */
	private static WeakReference<MessageBar> currentBar;

	private static void postShow(MessageBar bar, Activity activity)
	{
		mainHandler.post(() -> showBar(bar, activity));
	}

	/**
	 * Runs on the main looper, so view changes happen on the UI thread.
	 */
	private static void showBar(MessageBar bar, Activity activity)
	{
		MessageBar existing = getCurrentBar();
		if (existing != null)
		{
			existing.dismiss();
		}
		currentBar = new WeakReference<>(bar);
		bar.show(activity);
	}

	private static MessageBar getCurrentBar()
	{
		return currentBar != null ? currentBar.get() : null;
	}

	/**
	 * true only means the banner was queued; MessageBar.show can still attach nothing, for example
	 * when showOverlay is false.
	 */
	public static boolean show(Context context, MessageBarConfig config)
	{

		if (context == null)
		{
			return false;
		}
		boolean isinbg = ActivityTracker.instance.isInBackground(context);
		if (isinbg)
		{
			return false;
		}

		Activity activity = ActivityTracker.instance.getResumedActivity();
		if (activity == null)
		{
			//这里可能是已经退出当前应用
			return false;
		}

		// Built with the activity as its context, so a tap starts the intent from that activity.
		MessageBar bar = MessageBar.create(activity).setConfig(config);

		postShow(bar, activity);
		return true;
	}
}
