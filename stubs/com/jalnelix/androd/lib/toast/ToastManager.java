// Stand-in for the maker's toast library (com.jalnelix.androd.lib.toast): shows the app's default Toast.
package com.jalnelix.androd.lib.toast;

import android.content.Context;

import com.fenvolin.lib.utils.ToastUtils;
import com.jalnelix.android.lib.protocol.thor.ThorException;

public class ToastManager {
    public static void appDefaultToast(Context context, String text) {
        ToastUtils.show(context, text);
    }

    public static void appDefaultToast(Context context, ThorException e) {
        if (e != null) {
            ToastUtils.show(context, e.getMessage());
        }
    }
}
