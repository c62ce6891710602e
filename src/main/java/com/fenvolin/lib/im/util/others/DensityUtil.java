package com.fenvolin.lib.im.util.others;

import android.content.Context;

/**
 * dp to pixel conversion, as {@link DisplayUtils}.
 */
public final class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
