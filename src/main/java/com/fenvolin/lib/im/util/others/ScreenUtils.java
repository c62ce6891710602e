/*
 * Reports screen size in pixels as a Rect anchored at 0,0, given in the display's orientation at
 * rotation 0 or 180.
 */
package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.graphics.Rect;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 屏幕工具类
 */
public final class ScreenUtils {

    /**
     * 获取屏幕宽度，单位为像素
     */
    public static final int getScreenWidth(Context context) {
        // Width at rotation 0 or 180, so it does not change when the device turns to 90 or 270.
        return getScreenRect(context).width();
    }

    /**
     * 获取屏幕的高度，单位为像素
     */
    public static final int getScreenHeight(Context context) {
        return getScreenRect(context).height();
    }

    /**
     * 获取屏幕的矩形区域
     */
    public static final Rect getScreenRect(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenOrient = display.getRotation();
        Rect screenRect = new Rect();
        // Display reports size in the current rotation, so at 90 or 270 the values are swapped
        // back: a 2340x1080 reading becomes right 1080, bottom 2340.
        if (screenOrient == Surface.ROTATION_0 || screenOrient == Surface.ROTATION_180) {
            screenRect.bottom = display.getHeight();
            screenRect.right = display.getWidth();
        } else {
            screenRect.bottom = display.getWidth();
            screenRect.right = display.getHeight();
        }
        return screenRect;
    }
}
