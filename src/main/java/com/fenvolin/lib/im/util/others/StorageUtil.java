package com.fenvolin.lib.im.util.others;

import android.content.Context;

import java.io.File;

/**
 * The app's cache directory.
 */
public final class StorageUtil {

    public static File getCacheDir(Context context) {
        return new File(StorageUtils.getCacheDirectory(context));
    }
}
