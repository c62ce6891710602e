package com.fenvolin.lib.im.util.others;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * External storage state and the cache directory (external when mounted, else internal).
 */
public final class StorageUtils {
    /** Below this many free bytes a new photo or recording is refused. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdcardReady() {
        return isSdCardMounted();
    }

    public static boolean isStorageSpaceInsufficient() {
        File dir = isSdCardMounted() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        return dir.getUsableSpace() < MIN_FREE_BYTES;
    }

    public static String getCacheDirectory(Context context) {
        File dir = isSdCardMounted() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
