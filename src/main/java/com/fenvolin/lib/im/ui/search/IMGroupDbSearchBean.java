package com.fenvolin.lib.im.ui.search;

/**
 * 本地搜索结果：群（按群名或群成员名命中）
 */
public class IMGroupDbSearchBean {
    public long gid;
    public String groupName;
    public String headUrl;
    public String groupMemberName;
    public String groupMemberMemo;
    public int groupMemberCount;
    public int groupType;
}
