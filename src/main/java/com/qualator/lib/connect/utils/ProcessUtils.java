package com.qualator.lib.connect.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/**
 * Which process this is: the main process carries the package name, the long connection runs in
 * "package:connect".
 */
public class ProcessUtils {

    private static String sProcessName;

    private ProcessUtils() {
    }

    public static boolean isMainProcess(Context context) {
        return context != null && context.getPackageName().equals(getProcessName(context));
    }

    public static String getProcessName(Context context) {
        if (sProcessName != null || context == null) {
            return sProcessName;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am == null ? null : am.getRunningAppProcesses();
        if (infos != null) {
            for (ActivityManager.RunningAppProcessInfo info : infos) {
                if (info.pid == Process.myPid()) {
                    sProcessName = info.processName;
                    return sProcessName;
                }
            }
        }
        // no process list (single-process host): the app runs in its main process
        return context.getPackageName();
    }
}
