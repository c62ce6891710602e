// Stand-in for the maker's plugin framework (com.qualator.framework): the glue between a bundle's activity and
// the host. Here the bundle is built into the app: its resources and theme are the app's own, and intents
// carry the bundle's class loader for their extras.
package com.qualator.framework.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PluginPresenter {
    private static final String TAG = "PluginPresenter";
    private final Activity mActivity;

    public PluginPresenter(Activity activity) {
        mActivity = activity;
    }

    /** The context the activity runs in: the host's, since the bundle's resources are merged into it. */
    public Context createContext(Context base) {
        return base;
    }

    /** The bundle's own theme for the given one; 0: none, the given theme stands. */
    public int getTheme(int resId) {
        return 0;
    }

    public void onCreate() {
        mActivity.getIntent().setExtrasClassLoader(mActivity.getClassLoader());
        Log.d(TAG, "created " + mActivity.getClass().getSimpleName());
    }

    public void onPause() {
        Log.d(TAG, "paused " + mActivity.getClass().getSimpleName());
    }

    public void onDestroy() {
        Log.d(TAG, "destroyed " + mActivity.getClass().getSimpleName());
    }

    public void startActivityForResult(Intent intent) {
        intent.setExtrasClassLoader(mActivity.getClassLoader());
    }
}
