// Stand-in for the privacy-audit library's recorder (com.yl.lib.sentry.hook.util, not served): logs each privacy-relevant call.
package com.yl.lib.sentry.hook.util;

import android.util.Log;

public class PrivacyProxyUtil {
    public static class Util {
        public static void doFilePrinter(String funName, String funAlias) {
            Log.i("PrivacyProxy", funName + ": " + funAlias);
        }
    }
}
