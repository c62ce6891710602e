/*
 * Tracks how long the component stays alive each calendar day and reports the daily total. start
 * loads the last check time and running total from preferences, registers a receiver, records a
 * check and sets an alarm ten minutes ahead. Each alarm broadcast makes the receiver record
 * another check and set the next alarm. A check adds the gap since the previous one on the same
 * day, or reports and resets the total when the day has changed, then saves both values.
 */
package com.qualator.lib.connect.ipc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.qualator.lib.connect.ReportManager;
import com.qualator.lib.connect.utils.ConnectUtils;

import java.util.Calendar;

class ServiceMoniter {
	private String LAST_MONITE = "last_monite";
	private String ALIVE_DURATION = "alive_duration";
	
	private Context mContext;
	
	private long lastMoniteTime = 0;
	private long aliveDuration = 0;
	
	private PendingIntent mMonitorIntent;
	private MoniterReceiver mMonitorReceiver;
	

	public ServiceMoniter(Context context, String suffix){
		// The suffix keeps the preference keys of separate instances apart; for example, suffix
		// "_a" gives "last_monite_a".
		LAST_MONITE += suffix;
		ALIVE_DURATION += suffix;
		
		mContext = context;
	}
	
	public void start(){
		lastMoniteTime = ConnectUtils.getPreferenceEntry(mContext).getLong(LAST_MONITE);
		aliveDuration = ConnectUtils.getPreferenceEntry(mContext).getLong(ALIVE_DURATION);
		
		initReceiver();
		handle(true);
		nextMonite();
	}
	
	private void initReceiver(){
		if(mMonitorReceiver == null){
			mMonitorReceiver = new MoniterReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectUtils.getServiceMonitorBroadcastAction(mContext));
			mContext.registerReceiver(mMonitorReceiver, filter);
		}
		
		if(mMonitorIntent == null){
			Intent intent = new Intent(ConnectUtils.getServiceMonitorBroadcastAction(mContext));
			// FLAG_UPDATE_CURRENT with a fixed request code reuses one PendingIntent, so each new
			// alarm replaces the previous one instead of adding another.
			mMonitorIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
	
	private void nextMonite(){
		try {
			AlarmManager am = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
			long triggerTime = System.currentTimeMillis() + 10 * 60 * 1000;
			if (Build.VERSION.SDK_INT >= 19) {
				am.setExact(AlarmManager.RTC, triggerTime, mMonitorIntent);
			} else {
				am.set(AlarmManager.RTC, triggerTime, mMonitorIntent);
			}
		} catch (Exception e) {
			ConnectUtils.getDefaultLogger().e("service monitor error:", e);
		}
	}
	
	private void handle(boolean bStart){
		long cur = System.currentTimeMillis();
		
		if(lastMoniteTime == 0){
			aliveDuration = 0;
		}else if(isSameDay(lastMoniteTime, cur)){
			// A call from start adds nothing, so time before start is never counted; only
			// receiver-driven checks add the gap, e.g. checks at 10:00 and 10:10 add 600000 ms.
			if(!bStart){
				aliveDuration += (cur - lastMoniteTime);
			}
		}else {
			// The day has changed, so the previous day's total is reported before it is reset.
			report();
			aliveDuration = 0;
		}
		lastMoniteTime = cur;
		ConnectUtils.getPreferenceEntry(mContext).putLong(LAST_MONITE, lastMoniteTime);
		ConnectUtils.getPreferenceEntry(mContext).putLong(ALIVE_DURATION, aliveDuration);
		
	}

	private void report() {
		ReportManager.serviceMoniter(mContext, aliveDuration);
	}

	class MoniterReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			handle(false);
			nextMonite();
		}
	}
	
	
	private boolean isSameDay(long cur, long last){
		Calendar lastCal = Calendar.getInstance();
		Calendar curCal = Calendar.getInstance();
		
		lastCal.setTimeInMillis(cur);
		curCal.setTimeInMillis(last);
		
		return lastCal.get (Calendar.YEAR) == curCal.get (Calendar.YEAR) && lastCal.get (Calendar.DAY_OF_YEAR) == curCal.get (Calendar.DAY_OF_YEAR);
	}
}
