package im.common;

import android.os.Environment;

/**
 * External storage state.
 */
public class SdcardUtil {
    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
