package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMRecentContact;
import com.fenvolin.lib.im.db.IMRecentContactBean;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.handler.listener.ReceiveChatMsgListener;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.follow.CContactEntry;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowGetContactListResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表解析处理器: one page of follow/get_contact_list as contact and recent-contact pairs.
 */
public abstract class FollowContactListHandler implements ITcpRespHandler<FollowContactListHandler.FollowContactBean> {

    @Override
    public FollowContactBean parsePacket(Packet packet) {
        FollowContactBean bean = new FollowContactBean();
        try {
            CFollowGetContactListResp resp = CFollowGetContactListResp.ADAPTER.decode(packet.mContent);
            bean.mContactInfoList = toBeans(resp.contacts);
            bean.mDelContactInfoList = toBeans(resp.del_contacts);
            bean.mTopContactInfoList = toBeans(resp.top_contacts);
            bean.mSpecialContactInfoList = toBeans(resp.special_contacts);
            bean.mFriendChangeContactInfoList = toBeans(resp.friend_change_contacts);
            bean.mCustomizedContactsList = toBeans(resp.customized_contacts);
            bean.time = IMUtils.convertLong(resp.time);
        } catch (Exception e) {
            IMLogger.e("parse contact list error: " + e);
        }
        return bean;
    }

    @Override
    public void onError(int err, String msg) {
        IMLogger.e("load contact list error: " + err + " " + msg);
    }

    @Override
    public void onProgress(int progress) {
    }

    private static List<IMRecentContactBean> toBeans(List<CContactEntry> entries) {
        List<IMRecentContactBean> list = new ArrayList<>();
        for (CContactEntry entry : entries) {
            CContactInfo info = entry.info;
            long uid = info == null ? 0 : IMUtils.convertLong(info.uid);
            IMChatContact contact = new IMChatContact(uid);
            if (info != null) {
                contact.mName = info.name;
                contact.mHeadUrl = info.headimg;
                contact.mSid = info.sid;
                contact.mMemo = info.memo;
                contact.mBuyerId = info.buyer_id;
                contact.mShopName = info.shop_name;
                contact.mUdcName = info.udc_name;
                contact.mDealCount = IMUtils.convertInteger(info.deal_count);
                contact.mChatConfig.mIsBlock = IMUtils.convertInteger(info.isblock) == 1;
                contact.pressExInfo(info.ex_info);
            }
            IMRecentContact recent = new IMRecentContact(uid);
            recent.mUserFriendRelation = IMUtils.convertInteger(entry.relation, 2);
            recent.mTopStatus = IMUtils.convertInteger(entry.top_status);
            recent.mUnreadCount = IMUtils.convertInteger(entry.unread_count);
            recent.mReadMsgId = IMUtils.convertLong(entry.read_msgid);
            if (entry.last_msg != null) {
                IMMessage last = new ReceiveChatMsgListener().parseChatMessage(entry.last_msg);
                recent.mRcLastMessage = last;
                recent.mLastMsgId = last.mMsgID;
            }
            IMRecentContactBean bean = new IMRecentContactBean();
            bean.chatContact = contact;
            bean.recentContact = recent;
            list.add(bean);
        }
        return list;
    }

    /** One page: changed, deleted, pinned, special, friend-changed and customized conversations. */
    public static class FollowContactBean {
        public List<IMRecentContactBean> mContactInfoList;
        public List<IMRecentContactBean> mDelContactInfoList;
        public List<IMRecentContactBean> mTopContactInfoList;
        public List<IMRecentContactBean> mSpecialContactInfoList;
        public List<IMRecentContactBean> mFriendChangeContactInfoList;
        public List<IMRecentContactBean> mCustomizedContactsList;
        /** server time of this answer: the next sync point */
        public long time;
    }
}
