/*
 * Static accessors that store and read the IM token, user name and IM uid in the shared preference
 * entry from IMUtils.
 */
package com.fenvolin.lib.im.util;

import android.content.Context;

public class IMAccountManager {
    /**
     * These keys name the stored values, so renaming one leaves anything saved under the old key
     * unread.
     */
    private final static String KEY_IM_TOKEN = "im_token";
    private final static String KEY_IM_USERNAME = "im_userName";
    private final static String KEY_IM_UID = "im_uid";

    /**
     * The class has only static members, and the private constructor stops anyone from creating an
     * instance.
     */
    private IMAccountManager() {

    }
    /**
     * 存储IMToken
     */
    public static void saveIMToken(Context context, String imToken) {
    	IMUtils.getPreferenceEntry().putString(KEY_IM_TOKEN, imToken);
    }

    /**
     * 获取IMToken
     */
    public static String getIMToken(Context context) {
        return IMUtils.getPreferenceEntry().getString(KEY_IM_TOKEN);
    }
    
    public static void saveUserName(Context context, String userName) {
        IMUtils.getPreferenceEntry().putString(KEY_IM_USERNAME, userName);
    }

    public static String getUserName(Context context) {
        return IMUtils.getPreferenceEntry().getString(KEY_IM_USERNAME);
    }
    
    public static void saveIMUID(Context context, long uid) {
        IMUtils.getPreferenceEntry().putLong(KEY_IM_UID, uid);
    }

    public static long getIMUID(Context context) {
        return IMUtils.getPreferenceEntry().getLong(KEY_IM_UID);
    }
}
