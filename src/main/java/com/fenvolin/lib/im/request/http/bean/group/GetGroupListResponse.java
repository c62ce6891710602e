/*
 * Holds a group-list response: regular groups, pinned groups and groups to remove, plus the server
 * time and a clear-all-unread time. Each GroupInfo carries its last message and unread state. A
 * GroupInfo's identity is its groupId alone, so lists and sets treat entries with the same id as
 * one group.
 */
package com.fenvolin.lib.im.request.http.bean.group;

import java.util.ArrayList;
import java.util.List;

public class GetGroupListResponse {

    public String time;
    public List<GroupInfo> groupList;
    public List<GroupInfo> topList;
    public List<GroupInfoDeleteBean> deleteList;

    public long clearAllUnreadTime;

    public static class GroupInfo {
        public String groupId;
        public String groupName;
        public String groupHeadImg;
        //群成员
        public ArrayList<String> portraitList;
        public int memberCount;
        public int unreadCount;
        public int identity;
        public int messageRemind;
        public LastMessage lastMessage;
        //3和4同时出现，当且仅当为擦亮版群聊
        //3 = 普通成员，4 = 新晋群主
        public int memberStatus;
        //1 = 置顶，0 = 非置顶
        public int topType;
        //3 = 新建群，5 = 后台营销建群
        public int groupType;

        public String lastMessageSenderName;

        public long lastReadMessageId;
        /**
         *  群公告，扩展字段，未解密数据
         */
        public String extend;
        //本地使用
        public int atType;

        //起聊分享群
        public int groupStatus;

        public String hostShopId;
        public String imAnnouncement;
        public String atMessage;
        public int announcementTop;


        /**
         * A GroupInfo is equal only to another GroupInfo with the same groupId, whatever the
         * unread count or last message. A null groupId on this side throws NullPointerException.
         */
        @Override
        public boolean equals(Object other) {
            if (other instanceof GroupInfo) {
                GroupInfo o = (GroupInfo) other;
                return groupId.equals(o.groupId);
            }
            return false;
        }

        /**
         * Hashes groupId so that hash sets and maps agree with equals.
         */
        @Override
        public int hashCode() {
            return groupId.hashCode();
        }
    }

    /**
     * The last message of a group, with numeric ids and time kept as strings.
     */
    public static class LastMessage {
        /**
         * gid : 0
         * servMsgid : 0
         * detail :
         * time : 0
         * msgid :
         * msgType : 0
         * msgMediaType : 1
         * msgData : 你好
         * fromUid : 93
         */

        public String gid;
        public String servMsgid;
        public String detail;
        public String time;
        public String msgid;
        public int msgType;
        public int msgMediaType;
        public String userData;
        public String msgData;
        public String fromUid;
    }

    //active_list接口主动消失的群聊/entry 接口消失的群聊
    public static class GroupInfoDeleteBean {
        public String groupId;
        public String uid;
        public String deleteTime;
    }
}
