/*
 * Reply of userStatus, wrapping one DialogInfoBean with a title, subtitle, two button labels, a
 * jump URL and a canCreate flag.
 */
package com.jalnelix.android.wdb.im.thor.model;

public class UserStatusRes {

    public DialogInfoBean dialogInfo;

    public static class DialogInfoBean {

        public String subTitle;
        public String jumpUrl;
        public boolean canCreate;
        public String leftBtn;
        public String title;
        public String rightBtn;
    }
}
