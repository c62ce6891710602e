// Stand-in for the maker's login library (com.jalnelix.login): the signed-in user as held by the sign-in stand-in AuthorityManager.
package com.jalnelix.login;

import com.fenvolin.Globals;
import com.fenvolin.qualator.buyer.login.AuthorityManager;

public class WdLogin {

    public static class Info {
        public String headImgUrl;
    }

    public static class UserInfo {
        public String userId;
        public Info info;
    }

    private static final WdLogin INSTANCE = new WdLogin();

    public static WdLogin getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return AuthorityManager.isLogin(Globals.getApplication());
    }

    public UserInfo getUserInfo() {
        AuthorityManager.FenvolinUserInfo user = AuthorityManager.getFenvolinUserInfo(Globals.getApplication());
        if (user == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.userId = user.loginResponse.userId;
        userInfo.info = new Info();
        userInfo.info.headImgUrl = System.getProperty("im.avatar", "");
        return userInfo;
    }
}
