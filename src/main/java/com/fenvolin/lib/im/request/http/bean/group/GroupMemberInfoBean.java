/*
 * Wraps a list of group members, each with avatar, name, nickname, role in the group, staff flag
 * and membership status. uid, shopId and userId are kept as strings.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import java.util.List;

public class GroupMemberInfoBean {

    public List<GroupMemberInnerInfoBean> memberInfo;

    public static class GroupMemberInnerInfoBean {

        public String headImg;
        /**
         * 群身份 2:管理员；1:群主；0:沃店小二；
         */
        public int identity;
        public String name;
        public String note;//昵称
        public String uid;
        public String shopId;//商铺id
        public String userId;//微店id
        /**
         * 1标识微店小二
         */
        public int qualatorStaff;
        public int memberStatus; // 0表示退群
    }
}
