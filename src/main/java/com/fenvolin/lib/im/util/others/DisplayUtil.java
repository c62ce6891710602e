package com.fenvolin.lib.im.util.others;

import android.content.Context;

/**
 * dp to pixel conversion, as {@link DisplayUtils}.
 */
public final class DisplayUtil {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
