package com.fenvolin.lib.im.request.http.bean.group;

import com.fenvolin.lib.im.request.http.bean.ExtenedItem;

import java.util.List;

/**
 * getGroupConversation接口的返回信息
 */

public class GroupConversationBean {
    public String groupName ;
    public String groupHeadImg ;
    public String groupExtend ;//群公告的扩展字段，未解密数据
    public int groupType ;//群类型：1是3和旧的5合并之后的结果（永久群）；2是微信自动建群（24小时群）；4是4.0--4.2的5种群
    public int memberCount ;
    public int identity ;//群成员的身用户部标识：1群主，2管理员，3群成员
    public int memberStatus ;//成员状态：1被踢，2退出，3正常
    public String memberNotify ;//成员名片
    public long memberBannedTime ;//禁言小结
    public int groupBannedStatus ;//群禁言状态，1禁言，2非禁言。
    public int announcementTop ;//是否需要弹出顶部栏
    public List<ExtenedItem> extended;//见下方扩展字段
    public String imAnnouncement;//最新群公告内容
    /**
     * The leading 0, 1 and 2 in these comments do not match the identity codes, where 1 is owner,
     * 2 manager and 3 member.
     */
    public List<Long> hostUid ;//0 群主 id 列表
    public List<Long> managerUid ;//1 管理员 id 列表
    public List<Long> qualatorStaffUid ;//2 微店小二 id 列表
    public String systemTime ;//系统时间

}
