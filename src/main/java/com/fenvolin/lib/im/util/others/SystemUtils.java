package com.fenvolin.lib.im.util.others;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread and clipboard helpers.
 */
public final class SystemUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runInUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static boolean copyContentToClipboard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", content));
        return true;
    }
}
