package com.fenvolin.lib.im.db;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.geili.fenvolin.util.SafeUtil;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.log.Logger;

public class CPAuthorityHelper {
    private static Logger logger = IMUtils.getDefaultLogger();

    private CPAuthorityHelper() {
    }

    public static Uri getEncryptedUri(Context context, String appKey, String path) {
        // The authority comes only from the package name, e.g. package "a.b" gives "a.b.im".
        String authority = getShareAuthority(context, appKey);
        return getEncryptedUri(context, authority, appKey, path);
    }

    public static Uri getEncryptedUri(Context context,
                                      String authority, String appKey, String path) {
        return Uri.parse("content://" + authority + "/" + encryptUid(context, appKey) + "/" + path);
    }


    /**根据包名生成authority*/
    public static String getShareAuthority(Context context, String appKey) {
        String packageName = context.getPackageName();
        return createAuthority(packageName);
    }

    public static String createAuthority(String packageName) {
        return packageName + ".im";
    }

    /**
     * On an exception or an empty result the plain uid is returned unchanged, so callers can
     * receive either form.
     */
    public static String encryptUid(Context context, String uid) {
        try {
            String encryptString = SafeUtil.doEncryptRequestData(context, uid.getBytes(), "3.0.1");
            if (!TextUtils.isEmpty(encryptString)) {
                encryptString = encryptString.replaceAll("/", "-");
                uid = encryptString;
            }
        } catch (Exception ex) {
            logger.e("encrypt uid error", ex);
        }
        return uid;
    }

    public static String decryptUid(Context context, String encryptedUid) {
        String uid;
        try {
            if (!TextUtils.isEmpty(encryptedUid)) {
                encryptedUid = encryptedUid.replaceAll("-", "/");
            }
            // A null input passes the empty check and fails here, so the catch block returns the
            // input as it came.
            byte[] bytes = SafeUtil.doDecryptRequestData(context, encryptedUid.getBytes(), "3.0.1", true);
            uid = new String(bytes);
        } catch (Exception ex) {
            logger.e("decrypt uid error(" + encryptedUid + ")", ex);
            uid = encryptedUid;
        }
        return uid;
    }
}
