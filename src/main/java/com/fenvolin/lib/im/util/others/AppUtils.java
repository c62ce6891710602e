/*
 * Static helpers for app-level Android work: reading this package's version, running tasks on a
 * shared cached thread pool, and starting activities. Broadcasts are sent restricted to this
 * package on API 26 and later. Other helpers check for components, permissions and installed
 * packages, detect whether an app is in the foreground, launch an app or an APK installer, and
 * play a sound once. Several helpers catch the platform exceptions they expect, log them through
 * the IM default logger and return a fallback value instead of throwing.
 */
package com.fenvolin.lib.im.util.others;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用的工具类，便于与应用层面的操作，如执行intent，发送广播等。
 */
public final class AppUtils {
	
	private static Logger logger = IMUtils.getDefaultLogger();
	
	/**
	 * A cached pool creates threads as needed and reuses idle ones, so work given to asynExecute
	 * does not wait behind a busy thread.
	 */
	private static ExecutorService mExecutor = Executors.newCachedThreadPool();
	// 8.0广播适配
	public static int ANDROID_VERSION_O = 26;

    private AppUtils(){
    	
    }

    /**
     * 获取应用的版本信息。
     * @param context 上下文
     * @return
     */
	public static final String getAppVersion(Context context){
		String pkName = null;
		// Returned unchanged if the package lookup throws NameNotFoundException.
		String version = "unknown";
		PackageManager manager = context.getPackageManager();
		try {
			// 取得当前应用的包名
			pkName = context.getPackageName();

			// 通过包管理器获得指定包名包含的全部信息
			PackageInfo packageInfo = manager.getPackageInfo(pkName, 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.e("obtain app version error", e);
		}
		return version;
	}
	
	/**
	 * 异步执行
	 * @param runnable
	 */
	public static void asynExecute(Runnable runnable) {
		mExecutor.execute(runnable);
	}
	
	/**
	 * 启动组件，如果没有找到，则不执行任何操作。
	 * @param context 上下文
	 * @param intent 启动组件的intent
	 */
	public static void startIntent(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		}catch (Exception e) {
			logger.w("there is no component to process intent");
		}
	}
	
	/**
	 * 发送广播
	 * @param context
	 * @param intent
	 * @param receiverPermission
	 */
	public static void sendOrderedBroadcast(Context context, Intent intent, String
			receiverPermission) {
		if (intent != null && context != null) {
			// From Android 8.0 most manifest-declared receivers no longer get implicit broadcasts,
			// so the intent is bound to this app's package. This changes the caller's intent
			// object, and other apps will not receive the broadcast.
			if (Build.VERSION.SDK_INT >= ANDROID_VERSION_O) {
				intent.setPackage(context.getPackageName());
			}
			context.sendOrderedBroadcast(intent, receiverPermission);
		}
	}

	/**
	 * 发送广播
	 * @param context
	 * @param intent
	 */
	public static void sendBroadcast(Context context, Intent intent) {
		if (intent != null && context != null) {
			if (Build.VERSION.SDK_INT >= ANDROID_VERSION_O) {
				intent.setPackage(context.getPackageName());
			}
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 判定intent组件是否已安装，用于判定是否支持某一项服务。
	 * @param context 上下文
	 * @param intent 启动组件的intent
	 * @return
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 
				PackageManager.MATCH_DEFAULT_ONLY);
		// MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, the ones
		// startActivity can reach with an implicit intent.
		return list.size() > 0;
	}
	
	/**
	 * 判定当前应用是否允许指定的权限。
	 * @param paramContext
	 * @param permission
	 * @return
	 */
	public static boolean checkPermissions(Context paramContext, String permission) {
		PackageManager localPackageManager = paramContext.getPackageManager();
		return localPackageManager.checkPermission(permission, paramContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * 获取最近运行的应用。
	 * @param context
	 * @return
	 */
	public static ActivityManager.RunningTaskInfo getTopRunningTaskInfo(Context context) {
		ActivityManager.RunningTaskInfo topTaskInfo = null;
		if(context != null) {
			ActivityManager systemService = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = null;
			try {
				// Only the top task is requested; if the call throws, the exception is logged and
				// null is returned.
				tasks = systemService.getRunningTasks(1);
			}catch (Exception e) {
				logger.e("get running tasks error.", e);
				return topTaskInfo;
			}
			
	        if (tasks != null && !tasks.isEmpty()) {
	        	topTaskInfo = tasks.get(0);
	        }
	    }
		return topTaskInfo;
	}
	
	public static ComponentName getTopActivity(Context context) {
		ActivityManager.RunningTaskInfo task = getTopRunningTaskInfo(context);
		return task == null ? null: task.topActivity;
	}

    /**
     * 判断当前应用程序处于前台还是后台
     * @param context
     * @return
     */
    public static boolean isAppOnForeground(Context context) {
        String packageName = context.getPackageName();
        return isAppOnForeground(context, packageName);
    }

    /**
     * 判断程序是否在前台进行
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppOnForeground(Context context, String packageName) {
        boolean result = false;
        // From API 21, getRunningTasks no longer reports other apps' tasks, so the running-process
        // list is checked instead.
        if (Build.VERSION.SDK_INT >= 21) {
            result = isAppOnForegroundOnL(context, packageName);
        } else {
            ComponentName componentName = getTopActivity(context);
            if (componentName != null && TextUtils.equals(componentName.getPackageName(), packageName)) {
                result = true;
            }
        }
        return result;
    }

    private static boolean isAppOnForegroundOnL(Context context, String packageName) {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        for (int i=0; i<procInfos.size(); i++) {
            ActivityManager.RunningAppProcessInfo proc = procInfos.get(i);
            // The process name must equal the package name exactly, so a process named with a
            // ":suffix" does not count; its importance must also be IMPORTANCE_FOREGROUND.
            if (packageName.equals(proc.processName)
                    && proc.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                result = true;
                break;
            }
        }
        return result;
    }
	
	/**
	 * 判定应用是否已安装
	 * @param context
	 * @param packageNmae
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageNmae) {
		boolean result = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(packageNmae, 0);
			if(packageInfo != null) 
				result = true;
		} catch (PackageManager.NameNotFoundException e) {
			logger.w("is app instanned error.", e);
		} 
		return result; 
	}
	
	/**
	 * 安装应用
	 * @param context
	 * @param apkFile
	 * @return
	 */
	public static boolean installApp(Context context, File apkFile) {
		boolean result = false;
		try {
			Uri packageUri = Uri.fromFile(apkFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setDataAndType(packageUri, "application/vnd.android.package-archive");
			context.startActivity(installIntent);
			// True means only that the installer activity was started, not that the installation
			// finished.
			result = true;
		} catch (Exception e) {
			logger.w("install app error.", e);
		}
		return result;
	}
	
	/**
	 * 启动应用
	 * @param context
	 * @param packageNmae
	 * @return
	 */
	public static boolean openApp(Context context, String packageNmae) {
		try {
			PackageManager packageManager = context.getPackageManager();
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher activity; that case returns false without an exception.
			Intent intent = packageManager.getLaunchIntentForPackage(packageNmae);
			if (intent != null) {
				context.startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			logger.w("open app error.", e);
		}
		return false;
	}
	
	/**
	 * 获得IM默认的Logger类对象。
	 * @return
	 */
	protected static Logger getDefaultLogger() {
		return logger;
	}

    /**
     * 播放音频
     * @param context
     * @param audioUri
     */
    public static void playAudio(Context context, Uri audioUri) {
        // MediaPlayer.create prepares the player synchronously and returns null if it cannot.
        MediaPlayer mediaPlayer = MediaPlayer.create(context, audioUri);
        if (mediaPlayer == null) {
            logger.w("create media player error.");
            return;
        }
        // The player releases itself on completion, so each call owns a separate player and no
        // reference is kept here.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
