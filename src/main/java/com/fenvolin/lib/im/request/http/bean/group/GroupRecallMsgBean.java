/*
 * Holds a group message recall push: withdrawFlag says who recalled the message, and
 * MessageContent carries the recalled message's group id, ids, sender, types, data and time.
 */
package com.fenvolin.lib.im.request.http.bean.group;

/**
 * 撤回推送
 */

public class GroupRecallMsgBean {

    //消息不存在（0），发送者撤回（1），群主/管理员撤回普通人的消息（2）,管理员撤回管理员消息（3）
    public int withdrawFlag;
    public MessageContent messageContent;

    public static class MessageContent {

        public String gid;
        public int msgType;
        public String servMsgid;
        public String fromUid;
        public int msgMediaType;
        public String msgData;
        public String time;
        public String msgid;
        public String detail;

    }


}
