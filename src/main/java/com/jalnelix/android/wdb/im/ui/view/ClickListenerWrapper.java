package com.jalnelix.android.wdb.im.ui.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on, but drops a second click that comes within 500 ms of the last one.
 */
public class ClickListenerWrapper implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
