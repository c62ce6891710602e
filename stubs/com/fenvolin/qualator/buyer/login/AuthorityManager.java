// Stand-in for the host app's sign-in (com.fenvolin.qualator.buyer.login): holds the signed-in user, taken from
// system properties im.uid / im.token (defaults "10001" / "token-10001") or set by a test's call to login/logout.
package com.fenvolin.qualator.buyer.login;

import android.content.Context;
import android.text.TextUtils;

public class AuthorityManager {

    public static class LoginResponse {
        public String userId;
        public String uss;
        public String token;
        public String duid;
    }

    public static class FenvolinUserInfo {
        public LoginResponse loginResponse;
    }

    private static String sUserId = System.getProperty("im.uid", "10001");
    private static String sToken = System.getProperty("im.token", "token-10001");

    /** Signs in the given user (a test's call). */
    public static synchronized void login(String userId, String token) {
        sUserId = userId;
        sToken = token;
    }

    /** Signs the user out (a test's call). */
    public static synchronized void logout() {
        sUserId = null;
        sToken = null;
    }

    public static synchronized boolean isLogin(Context context) {
        return !TextUtils.isEmpty(sUserId) && !TextUtils.isEmpty(sToken);
    }

    public static synchronized String getFenvolinToken(Context context) {
        return sToken;
    }

    public static synchronized FenvolinUserInfo getFenvolinUserInfo(Context context) {
        if (!isLogin(context)) {
            return null;
        }
        FenvolinUserInfo info = new FenvolinUserInfo();
        info.loginResponse = new LoginResponse();
        info.loginResponse.userId = sUserId;
        info.loginResponse.token = sToken;
        // the session ticket of this sign-in is its token
        info.loginResponse.uss = sToken;
        info.loginResponse.duid = System.getProperty("im.duid", "");
        return info;
    }

    /** Whether the user is a seller of the store: system property im.seller. */
    public static boolean isQualatorSeller(Context context) {
        return isLogin(context) && Boolean.parseBoolean(System.getProperty("im.seller", "false"));
    }
}
