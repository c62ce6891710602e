// Stand-in for the maker's back-to-main library (com.vidan.android.navtomain): when the last page of the app's
// task closes without having opened a next page (e.g. a page opened from a notification), the app's main page opens.
package com.vidan.android.navtomain;

import android.app.Activity;
import android.content.Intent;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class ActivityStore {
    private static final Map<Activity, Boolean> sStartedNext = Collections.synchronizedMap(new WeakHashMap<Activity, Boolean>());

    public static void recordStartNext(Activity activity) {
        sStartedNext.put(activity, Boolean.TRUE);
    }

    public static void detectAppTask(Activity activity) {
        if (sStartedNext.remove(activity) != null || !activity.isTaskRoot()) {
            return;
        }
        Intent main = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (main == null || main.getComponent() == null
                || main.getComponent().getClassName().equals(activity.getClass().getName())) {
            return;
        }
        activity.startActivity(main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
