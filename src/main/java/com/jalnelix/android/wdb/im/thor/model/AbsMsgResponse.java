/*
 * Holds nested models for message-list replies. MsgBuytipsResponse and MsgCommentsResponse extend
 * it to reach CommentInfo, which nests a SenderInfo and, under attributes, a MsgGroupInfo.
 */
package com.jalnelix.android.wdb.im.thor.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AbsMsgResponse implements Serializable {
    public static class MsgGroupInfo implements Serializable {
        public String groupName;
        public String entityId;
    }

    public static class SenderInfo implements Serializable {
        public String shopkeeperLogo;
        public String userId;
        public String userNickName;
        public String userHeadUrl;
    }

    public static class CommentInfo implements Serializable {
        public long receiveTime;
        public String image;
        public String title;
        public int status;
        public int aresMsgType;
        public String abnormalContent;
        public String replaceText;
        public MsgGroupInfo attributes;
        public String source;
        public String content;
        public String referenceId;
        public String redirectUrl;
        public SenderInfo senderInfo;
        public String actionLogo;
        /**
         * fastjson maps the JSON key type onto msgType, so the Java name differs from the wire
         * name.
         */
        @JSONField(name = "type")
        public int msgType;
        public String referenceUrl;
        public boolean ifFollowed;
    }
}
