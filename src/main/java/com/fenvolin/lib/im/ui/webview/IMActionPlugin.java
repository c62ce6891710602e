package com.fenvolin.lib.im.ui.webview;

import android.app.Activity;

import com.qualator.lib.wdjsbridge.interfaces.ICallback;

import org.json.JSONObject;

/**
 * Native actions a page of {@link IMWebViewFragment} may call; the answer goes back through the
 * callback.
 */
public abstract class IMActionPlugin {

    protected final Activity mActivity;

    public IMActionPlugin(Activity activity) {
        mActivity = activity;
    }

    public abstract void handleAction(String action, JSONObject params, ICallback callback);
}
