/*
 * Snapshot of the recent-contact list: a sync time, a clear-all-unread time, several ContactBean
 * lists and one sub-account entry. Each ContactBean may carry a LastMessage. All fields are public
 * and unset lists stay null, so readers must check each list before iterating.
 */
package com.fenvolin.lib.im.request.http.bean;

import java.util.List;

public class RecentContactListBean {

    /**
     * Ids, uids and time are longs here, unlike the string fields in IMMessageJsonBean.
     */
    public static class LastMessage {
        public String msgData; // 消息内容
        public String detail; // 详细信息
        public int msgType; // 消息类型
        public long time; // 消息时间
        public long msgid; // 消息ID
        public long servMsgid; // 服务器消息ID
        public int blockFlag; // 拦截标志
        public int msgMediaType; // 媒体类型
        public String userData;
        public long fromUid;
        public long toUid;
        public long innerUid;
    }

    public static class ContactBean {
        public String name;
        public String headImg;
        public int type;//uid对应的类型
        public String uid;
        public String realUid;
        public String exInfo;//扩展信息
        public int remindFlag;
        /**
         * A long timestamp, while unread is a separate int count.
         */
        public long clearUnreadTime; // 清除未读的时间
        public int unread;
        public long firstSellerUid;
        public String firstSellerName;
        public String buyerId;

        public String shopName;
        public int markUnread;//是否标记未读
        public int deleteFlag;//是否已经删除
        public int contactsCount;
        public LastMessage lastMessage;
        public String udcName;
        public String lastMsgSenderName;
        /**
         * A string defaulting to "0", not null, so an unset value still reads as zero.
         */
        public String minUnreadMsgId = "0";
        public int relationType;
        public int transaction;
        public int friendType;
        public int fromSource;
        public int userSourceType;
        public String sid;
    }


    /**
     * Both times are longs defaulting to 0 when absent.
     */
    public long time;
    public long clearAllUnreadTime;
    public List<ContactBean> contacts;
    public List<ContactBean> topContacts;
    public List<ContactBean> specialContacts;
    public List<ContactBean> modifyContacts;
    public List<ContactBean> delContacts;
    public List<ContactBean> customizedContacts;
    /**
     * A single ContactBean, not a list like the fields above.
     */
    public ContactBean subAccountMessage;
}
