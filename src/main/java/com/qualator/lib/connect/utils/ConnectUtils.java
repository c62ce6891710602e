/*
 * Groups static helpers for the connect code: a shared logger, one cached preferences entry,
 * broadcast action names tied to the package, process names, network type and screen state checks,
 * and calls that start, bind and look up services. Most helpers catch exceptions and fall back to
 * a default, such as false or no action, instead of throwing.
 */
package com.qualator.lib.connect.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;

import com.fenvolin.lib.log.Logger;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.List;

public class ConnectUtils {
	private static Logger logger = LoggerFactory.getLogger("kd-connect");
	private static String mProcessName = null;
	private static PreferencesUtils.PreferencesEntry mPreferenceEntry;
	
    private ConnectUtils (){}

	public static Logger getDefaultLogger(){
		return logger;
	}
	
	public static PreferencesUtils.PreferencesEntry getPreferenceEntry(Context context){
		// The entry is created on the first call and then reused, so contexts passed later are
		// ignored.
		if(mPreferenceEntry == null){
			mPreferenceEntry = PreferencesUtils.getPreference(context, "connect_info");
		}
		return mPreferenceEntry;
	}
	
	
	public static String getHeartBeatBroadcastAction(Context context) {
		// Action names end with the package name, e.g.
		// "com.qualator.heart.beat.package.com.example.app", so apps sharing this code do not
		// receive each other's broadcasts.
		return "com.qualator.heart.beat." + getBroadcastSuffix(context);
	}
	
	public static String getServiceMonitorBroadcastAction(Context context) {
		return "com.qualator.service.monitor." + getBroadcastSuffix(context);
	}
	
	private static String getBroadcastSuffix(Context context) {
		return "package." + context.getPackageName();
	}
	
	
	public static String getCurProcessName(Context context){
		return ProcessUtils.getProcessName(context);
	}

	public static String getConnectProcessName(Context context) {
		if (context == null)
			return null;
		// The package name plus ":connect" matches how Android names a private process declared as
		// ":connect".
		return context.getPackageName() + ":connect";
	}

	public static String getMainProcessName(Context context) {
		if (context == null)
			return null;
		return context.getPackageName();
	}
	
	public static boolean isWifiConnected(Context context){
		try{
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			// With no active network, the device counts as neither Wi-Fi nor mobile, so both
			// checks return false.
			if (info == null) return false;
			
			return info.getType() == ConnectivityManager.TYPE_WIFI;
		}catch(Exception e){
			logger.e("get is wifi connected error : ", e);
			return false;
		}
	}
	
	
	public static boolean isMobileConnected(Context context){
		try{
			ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info == null) return false;
			
			return info.getType() == ConnectivityManager.TYPE_MOBILE;
		}catch(Exception e){
			logger.e("get is mobile connected error : ", e);
			return false;
		}
	}
	
	
	public static void startService(Context context, Intent intent) {
		if(context == null || intent ==null)return;
		
        try {
            context.startService(intent);
        } catch (Exception e) {
            logger.e("start service error", e);
        }
    }
	
	public static void bindService(Context context, Intent service, ServiceConnection conn, int flags) {
		if(context == null || service ==null || conn == null)return;
		
    	try{
    		context.bindService(service, conn, flags);
        } catch (Exception e) {
           logger.e("bind service error", e);
        }
    }
	
	public static void unBindService(Context context, ServiceConnection conn){
		if(context == null || conn ==null)return;

		try {
			context.unbindService(conn);
		} catch (Exception e) {
			// Unbinding a connection that is not bound throws; the error is logged and ignored.
			logger.e("unbind service error");
		}
	}
	
	public static boolean isServiceWork(Context mContext, String serviceName){
		boolean isWork = false;
		try{
			ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			if(myManager == null)return false;
			
			// Only the first 200 running services are checked. A match needs the exact class name,
			// so serviceName must be fully qualified. Any error leaves the result false.
			List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(200);
			if(runningService == null || runningService.isEmpty()){
				return false;
			}
			for (int i = 0; i < runningService.size(); i++) {
				if (runningService.get(i).service.getClassName().equals(serviceName)) {
					isWork = true;
					break;
				}
			}
		}catch(Exception e){
		}
		return isWork;
	}
	
	public static boolean isDeviceInteractive(Context context){
    	PowerManager pm = null;
    	try{
    		pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    	}catch(Exception e){
    		
    	}
    	
    	if(null == pm){
    		// Without a PowerManager the device is treated as interactive, so callers behave as if
    		// the screen were on.
    		return true;
    	}
    	
    	// isInteractive exists from API 20 onward; older versions fall back to isScreenOn.
    	if (android.os.Build.VERSION.SDK_INT < 20) {
    		return pm.isScreenOn();
    	}
    	
    	return pm.isInteractive(); 
    }
}
