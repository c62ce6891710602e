// Stand-in for the maker's logging library (com.fenvolin.lib.log): log levels, mapped to android.util.Log priorities.
package com.fenvolin.lib.log;

import android.util.Log;

public enum LogLevel {
    DEBUG(Log.DEBUG);

    final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }
}
