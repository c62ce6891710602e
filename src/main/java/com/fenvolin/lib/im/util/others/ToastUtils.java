package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toast, shown on the main thread from any thread.
 */
public final class ToastUtils {

    public static void show(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SystemUtils.runInUIThread(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }
}
