/*
 * Carries the @ type and the updated unread count after a group message recall.
 */
package com.fenvolin.lib.im.request.http.bean.group;

public class GroupRecallUpdateBean {

    public int atType;

    public int updateUnreadCount;
    
}
