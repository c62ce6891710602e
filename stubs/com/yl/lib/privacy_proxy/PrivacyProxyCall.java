// Stand-in for the privacy-audit proxy library (com.yl.lib.privacy_proxy, not served): records each privacy-relevant
// PackageManager call, then makes it.
package com.yl.lib.privacy_proxy;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.yl.lib.sentry.hook.util.PrivacyProxyUtil;

import java.util.List;

public class PrivacyProxyCall {
    public static class Proxy {
        /** Like the library's Kotlin original it declares no checked exception, yet a missing package still throws NameNotFoundException. */
        public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags) {
            PrivacyProxyUtil.Util.doFilePrinter("getPackageInfo", "安装包信息: " + packageName);
            try {
                return manager.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                return Proxy.<RuntimeException>sneakyThrow(e);
            }
        }

        public static List<ResolveInfo> queryIntentActivities(PackageManager manager, Intent intent, int flags) {
            PrivacyProxyUtil.Util.doFilePrinter("queryIntentActivities", "查询应用: " + intent);
            return manager.queryIntentActivities(intent, flags);
        }

        @SuppressWarnings("unchecked")
        private static <E extends Throwable> PackageInfo sneakyThrow(Throwable e) throws E {
            throw (E) e;
        }
    }
}
