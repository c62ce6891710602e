// Stand-in for the maker's Thor client library: a callback bound to an Activity; results that
// arrive after the Activity is finishing or destroyed are dropped.
package com.jalnelix.android.lib.protocol.thor;

import android.app.Activity;

public abstract class ThorLifecycleCallback<T> extends ThorCallback<T> {
    private final Activity activity;

    public ThorLifecycleCallback(Activity activity) {
        this.activity = activity;
    }

    private boolean isAlive() {
        return activity == null || !(activity.isFinishing() || activity.isDestroyed());
    }

    @Override
    public void onSuccess(ThorStatus status, T data) {
        if (isAlive()) {
            onSuccessWithLifecycle(status, data);
        }
    }

    @Override
    public void onFailure(ThorException exception) {
        if (isAlive()) {
            onFailureWithLifecycle(exception);
        }
    }

    public abstract void onSuccessWithLifecycle(ThorStatus status, Object data);

    public abstract void onFailureWithLifecycle(ThorException exception);
}
