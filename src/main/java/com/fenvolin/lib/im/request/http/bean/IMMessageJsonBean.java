/*
 * Flat message record. Ids and time are strings here, while RecentContactListBean.LastMessage
 * holds the same kinds of values as longs, so converting between them needs parsing.
 */
package com.fenvolin.lib.im.request.http.bean;

public class IMMessageJsonBean {

    public String userData;
    public String toUid;
    public String fromUid;
    public String msgData; // 消息内容
    public String detail; // 详细信息
    public int msgType; // 消息类型
    public String time; // 消息时间
    public String msgid; // 消息ID
    public String servMsgid; // 服务器消息ID
    public int blockFlag; // 拦截标志
    public int msgMediaType; // 媒体类型
    public int msgSource; // 消息来源
    public int strongWeakNotify;

    public String innerUid;
    public String toInnerUid;
}
