package com.fenvolin.lib.im.util;

import android.os.Build;

/**
 * 手机系统（厂商定制 ROM）判断
 */
public class Rom {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
