package com.fenvolin.lib.im.util.others;

import android.graphics.Bitmap;

/**
 * Bitmap shapes.
 */
public final class BitmapUtil {

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        return ImageUtils.createCircleBitmap(bitmap);
    }
}
