package com.fenvolin.lib.im.util;

import android.util.Log;

/**
 * 日志入口（短名字），写到 IMLogger
 */
public class IMLog {

    public static void log(String msg) {
        IMLogger.d(msg);
    }

    public static void d(String msg) {
        IMLogger.d(msg);
    }

    public static void debug(String msg) {
        IMLogger.d(msg);
    }

    public static void logDebug(String msg) {
        IMLogger.d(msg);
    }

    public static void logMessage(String msg) {
        IMLogger.d(msg);
    }

    public static void i(String msg) {
        IMLogger.i(msg);
    }

    public static void info(String msg) {
        IMLogger.i(msg);
    }

    public static void logInfo(String msg) {
        IMLogger.i(msg);
    }

    public static void warn(String msg) {
        IMLogger.w(msg);
    }

    public static void logWarn(String msg) {
        IMLogger.w(msg);
    }

    public static void e(String msg) {
        IMLogger.e(msg);
    }

    public static void error(String msg) {
        IMLogger.e(msg);
    }

    public static void logError(String msg) {
        IMLogger.e(msg);
    }

    public static void error(String msg, Throwable e) {
        IMLogger.e(msg + "\n" + Log.getStackTraceString(e));
    }

    public static void logException(String msg, Throwable e) {
        error(msg, e);
    }
}
