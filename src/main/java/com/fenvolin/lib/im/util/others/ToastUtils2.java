package com.fenvolin.lib.im.util.others;

import android.content.Context;

/**
 * Short toast, as {@link ToastUtils}.
 */
public final class ToastUtils2 {

    public static void show(Context context, String text) {
        ToastUtils.show(context, text);
    }

    public static void showToast(Context context, String text) {
        ToastUtils.show(context, text);
    }
}
