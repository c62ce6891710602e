/*
 * Models a circle's detail reply: counts, circle info with its notice, users grouped by role, the
 * visitor's flags, banners, message groups and active users. Each of these parts has its own
 * nested class, so the reply maps one-to-one onto a nested JSON shape.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;
import java.util.List;

public class CircleInfoRes implements Serializable {

    public CircleInfoBean circleInfo;
    public int professionalCount;
    public int unreadFeedCount;
    public UserInfoBean userInfo;
    public VisitorInfoBean visitorInfo;
    public int topicCount;
    public TopFeedBean topFeed;
    public List<BannerListBean> bannerList;
    public List<MessageGroupListBean> messageGroupList;
    public List<ActiveUserListBean> activeUserList;

    public static class CircleInfoBean {

        public String backImage;
        public String memberAlias;
        public String desc;
        public String logo;
        /**
         * The circle id is an int here, while groupId and every userId in this reply are Strings.
         */
        public int id;
        public int feedCount;
        public int userCount;
        public String name;
        public CircleNoticeBean circleNotice;

        public static class CircleNoticeBean {

            public String noticeContent;
            public int noticeType;
        }
    }

    public static class UserInfoBean {

        public OwnerBean owner;
        /**
         * The two counts arrive as their own fields, apart from the lists below. Nothing here
         * keeps them equal to the list sizes.
         */
        public int commonUserCount;
        public int adminUserCount;
        public List<AdminUserListBean> adminUserList;
        public List<CommonUserListBean> commonUserList;

        /**
         * OwnerBean, AdminUserListBean and CommonUserListBean declare the same three fields but
         * are distinct types. A list of one cannot be assigned to a list of another.
         */
        public static class OwnerBean {

            public String userHeadUrl;
            public String userNickName;
            public String userId;
        }

        public static class AdminUserListBean {

            public String userHeadUrl;
            public String userNickName;
            public String userId;
        }

        public static class CommonUserListBean {

            public String userHeadUrl;
            public String userNickName;
            public String userId;
        }
    }

    public static class VisitorInfoBean {

        /**
         * inCircle and isGroupMember are separate flags, and nothing here derives one from the
         * other.
         */
        public boolean inCircle;
        public boolean isGroupMember;
    }

    /**
     * Declares no fields, so a TopFeedBean instance carries no data.
     */
    public static class TopFeedBean {
    }

    public static class BannerListBean {

        public String renderImage;
        public String redirectUrl;
    }

    public static class MessageGroupListBean {

        public String groupName;
        public String groupId;
        public String groupImage;
        /**
         * The member count is a String, so arithmetic on it needs a parse first.
         */
        public String groupMemberCount;
    }

    public static class ActiveUserListBean {

        public String userHeadUrl;
        public String userNickName;
        public String userId;
    }
}
