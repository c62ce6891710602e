// Stand-in for the maker's file-loader library: the app's cache directory (external when there is one).
package com.fenvolin.lib.file.loader.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
