// Stand-in for the maker's analytics library (com.jalnelix.android.lib.ut): a plain sink that logs each click,
// exposure and page-property event; the current page is the last resumed activity that is not an IForbidPage.
package com.jalnelix.android.lib.ut;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.fenvolin.Globals;

import java.util.Map;

public class WDUT {
    private static final String TAG = "WDUT";
    private static String sCurPage;
    private static Application sTracked;

    private static synchronized void trackPages() {
        Application app = Globals.getApplication();
        if (app == null || app == sTracked) {
            return;
        }
        sTracked = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (!(activity instanceof IForbidPage)) {
                    sCurPage = activity.getClass().getSimpleName();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static void log(String kind, String event, Object args) {
        trackPages();
        Log.i(TAG, kind + " page=" + sCurPage + " event=" + event + (args == null ? "" : " args=" + args));
    }

    public static String getCurPage() {
        trackPages();
        return sCurPage;
    }

    public static void commitClickEvent(String event) {
        log("click", event, null);
    }

    public static void commitClickEvent(String event, Map<String, String> args) {
        log("click", event, args);
    }

    public static void trackClickEvent(String event) {
        log("click", event, null);
    }

    public static void trackClickEvent(String event, Map<String, ?> args) {
        log("click", event, args);
    }

    public static void trackClickEvent(String event, org.json.JSONObject args) {
        log("click", event, args);
    }

    public static void trackExposure(Map<String, ?> args, String page, String arg1) {
        log("exposure", page + "/" + arg1, args);
    }

    public static void trackExposure(org.json.JSONObject args, String page, String arg1) {
        log("exposure", page + "/" + arg1, args);
    }

    public static void updatePageProperties(Map<String, String> properties) {
        log("page", "properties", properties);
    }
}
