// Stand-in for the maker's utility library (com.fenvolin.lib.utils): tells whether this is the app's main process.
package com.fenvolin.lib.utils;

import android.content.Context;

public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        return com.qualator.lib.connect.utils.ProcessUtils.isMainProcess(context);
    }
}
