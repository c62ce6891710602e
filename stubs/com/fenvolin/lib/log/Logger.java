// Stand-in for the maker's logging library (com.fenvolin.lib.log): a tagged logger writing to android.util.Log.
package com.fenvolin.lib.log;

import android.util.Log;

public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void log(LogLevel level, String msg) {
        Log.println(level.priority, tag, String.valueOf(msg));
    }

    public void v(String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void w(String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
