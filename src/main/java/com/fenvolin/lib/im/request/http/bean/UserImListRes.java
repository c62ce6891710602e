package com.fenvolin.lib.im.request.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a filled instance also needs SpaceMergeContact, SubContactInfo and
 * SubContactSpacialInfo to be Serializable, and they do not implement it.
 */
public class UserImListRes implements Serializable {

    public SpaceMergeContact spaceMergeContact;
    public List<SubContactInfo> contactList;

    public static class SubContactInfo {
        public String spaceId;
        /**
         * lastMsgId and lastMsgTime are long here.
         */
        public long lastMsgId;
        public String lastMsg;
        public long lastMsgTime;
        public String groupImg;
        public String groupName;
        public int unReadCount;
        /**
         * noDisturb, official and discuss are ints and read as 0 when unset.
         */
        public int noDisturb;
        public String groupId;
        public int official;
        public int discuss;
        public List<SubContactSpacialInfo> specialInfoList;
    }

    public static class SubContactSpacialInfo {
        public int labelLevel;
        public String text;
        public String color;
    }

    public static class SpaceMergeContact {
        public int innerGroupCount; // 内聊子群数量
        public long uid;
        public String name;
        public int unreadCnt;
        public String headImg;
        public TalkMessageInfo lastMessage;
    }


    public static class TalkMessageInfo implements Serializable {

        public long serverMsgId; // 服务器消息ID
        public int msgType; // 消息类型
        public long msgTime; // 消息时间
        public String msgBody; // 消息正文
        public TalkSenderInfo senderInfo; // 发送者信息
        public String msgExtra;
        public long clientMsgId; // 客户端MsgId
        public String msgDetail;
    }

    public static class TalkSenderInfo implements Serializable {

        public String userId;
        public String userName;
        public String userHeadUrl;
        public String userExtra;
        public int identify; // 身份
    }
}
