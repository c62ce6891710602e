/*
 * Holds a withdraw flag and the recalled message's content. The content includes sender and
 * receiver ids, media type, raw data and a strong-or-weak notify flag, with ids and time kept as
 * strings.
 */
package com.fenvolin.lib.im.request.http.bean.group;

public class RecallMsgBean {

    public MessageContent messageContent;

    public int withdrawFlag;

    public static class MessageContent {


        public String gid;
        public String detail;
        public String toUid;
        public int msgType;
        public int msgMediaType;
        public String msgData;
        public String msgid;
        public String time;
        public String servMsgid;
        //检查是否需要强提示标志
        public int strongWeakNotify;
        public String fromUid;
        public String userData;
    }

}
