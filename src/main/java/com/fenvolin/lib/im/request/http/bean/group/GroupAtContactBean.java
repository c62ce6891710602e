/*
 * Describes a contact that can be @-mentioned in a group. isAtAll marks the @everyone entry by its
 * reserved uid.
 */
package com.fenvolin.lib.im.request.http.bean.group;

public class GroupAtContactBean {
    public long uid;
    public String name;
    public String headImg;
    public String note;
    /**
     * 0 普通人
     * 1 主播
     * 3 沃店小二
     */
    public int identity;

    public boolean isAtAll() {
        // @所有人使用的特殊uid
        return uid == 6000000000000000000L;
    }
}
