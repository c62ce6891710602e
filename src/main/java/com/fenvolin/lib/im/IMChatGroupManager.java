package com.fenvolin.lib.im;

import android.content.ContentValues;

import com.fenvolin.lib.im.db.creator.IMDBCreator;
import com.fenvolin.lib.im.group.IMChatGroupInfo;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.group.WFRequestGroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：群成员信息（群对象的成员表 + 数据库 + 服务端）
 */
public class IMChatGroupManager {

    private static final IMChatGroupManager sInstance = new IMChatGroupManager();

    public interface ILoadMemberInfoListener {
        void loadSuccess();

        void loadFail();
    }

    public static IMChatGroupManager getInstance() {
        return sInstance;
    }

    private IMChatGroupInfo getGroup(long gid) {
        return (IMChatGroupInfo) IMContactManager.getContact(gid, 1);
    }

    public IMChatGroupMemberInfo getGroupMemberInfo(long gid, long uid) {
        return getGroupMemberInfo(gid, uid, true);
    }

    /**
     * 先查群对象中的成员，再查数据库（readDb 为 false 时只查内存）
     */
    public IMChatGroupMemberInfo getGroupMemberInfo(long gid, long uid, boolean readDb) {
        IMChatGroupInfo group = getGroup(gid);
        IMChatGroupMemberInfo member = group.mGroupMemberMap.get(uid);
        if (member == null && readDb) {
            member = IMDBCreator.getGroupMemberInfo(gid, uid);
            if (member != null) {
                group.mGroupMemberMap.put(uid, member);
            }
        }
        return member;
    }

    public void syncGetGroupMemberInfo(long gid, long uid, ILoadMemberInfoListener listener) {
        List<Long> uids = new ArrayList<Long>();
        uids.add(uid);
        syncGetGroupMemberInfo(gid, uids, listener);
    }

    /**
     * 本地都有时直接成功，否则向服务端请求缺少的成员
     */
    public void syncGetGroupMemberInfo(long gid, List<Long> uids, ILoadMemberInfoListener listener) {
        List<Long> missing = new ArrayList<Long>();
        for (Long uid : uids) {
            if (uid != null && getGroupMemberInfo(gid, uid, true) == null && !missing.contains(uid)) {
                missing.add(uid);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.loadSuccess();
            }
            return;
        }
        WFRequestGroupMember.getInstance().loadGroupMemberInfoFromServer(gid, missing, listener);
    }

    /**
     * 更新群成员（群对象的成员表与数据库）
     */
    public void addOrUpdateMember(IMChatGroupInfo group, List<IMChatGroupMemberInfo> members) {
        if (group == null || members == null || members.isEmpty()) {
            return;
        }
        for (IMChatGroupMemberInfo member : members) {
            IMChatGroupMemberInfo old = group.mGroupMemberMap.get(member.mId);
            if (old != null && old != member) {
                old.copyFrom(member);
            } else {
                group.mGroupMemberMap.put(member.mId, member);
            }
        }
        IMDBCreator.replaceGroupMember(group.mId, members);
    }

    /** 群消息免打扰 */
    public void updateGroupDisturb(long gid, boolean disturb) {
        IMChatGroupInfo group = getGroup(gid);
        group.mChatConfig.isDisturb = disturb;
        ContentValues values = new ContentValues();
        values.put("im_group_disturb", disturb ? 1 : 0);
        IMDBCreator.updateGroupInfo(gid, values);
        IMContactManager.notifyUnreadCountChange();
    }
}
