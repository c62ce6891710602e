package com.fenvolin.lib.im.util.others;

import android.content.Context;

/**
 * dp to pixel conversion, as {@link DisplayUtils}.
 */
public final class DimensionUtils {

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
