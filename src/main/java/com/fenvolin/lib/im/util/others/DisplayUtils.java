package com.fenvolin.lib.im.util.others;

import android.content.Context;

/**
 * dp to pixel conversion and screen size.
 */
public final class DisplayUtils {

    /**
     * Rounds to the nearest pixel: 10dp at density 1.75 gives 18.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
