/*
 * Holds the result of deleting a group message: a delete flag plus the deleted message's content,
 * with ids and time kept as strings.
 */
package com.fenvolin.lib.im.request.http.bean.group;

public class DeleteMsgBean {

    /**
     * deleteFlag : 2
     * groupMsgContent : null
     */

    public int deleteFlag;
    /**
     * This can be null, as the sample shows, so check it before reading.
     */
    public MessageContent groupMsgContent;

    public static class MessageContent {
        public String gid;
        public String servMsgid;
        public String detail;
        public String time;
        public String msgid;
        public int msgType;
        public int msgMediaType;
        public String msgData;
        public String fromUid;
    }

}
