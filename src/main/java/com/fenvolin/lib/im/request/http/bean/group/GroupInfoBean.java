/*
 * A minimal group summary with its unread count and message reminder setting.
 */
package com.fenvolin.lib.im.request.http.bean.group;

public class GroupInfoBean {
    public String groupId;
    public String groupName;
    public String groupHeadImg;
    public int unreadCount;
    public int messageRemind;
}
