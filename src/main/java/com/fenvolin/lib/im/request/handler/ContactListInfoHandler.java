/*
 * Decodes a follow-info TCP response into a list of IMChatContact, one per entry, and passes it to
 * an overridable hook. parsePacket runs decodeContactList, and onSuccess casts the result to a raw
 * List before calling onContactListLoaded. The field mapping matches ContactInfoHandler, except
 * that each contact gets a fresh ChatConfig and buyer_id is not copied.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表信息解析处理器
 */
@Deprecated
public class ContactListInfoHandler implements ITcpRespHandler {

    @Override
    public Object parsePacket(Packet packet) {
        return parseContactList(packet);
    }

    @Override
    public void onSuccess(Object contactList) {
        // Raw cast with no element check; a null result passes through as null.
        onContactListLoaded((List) contactList);
    }

    @Override
    public void onError(int err, String msg) {
    }

    @Override
    public void onProgress(int progress) {

    }

    //======================== public methods ==================================

    public void onContactListLoaded(List<IMChatContact> contactList) {

    }

    /**
     * Declared final so subclasses override only the hook.
     */
    public final List<IMChatContact> parseContactList(Packet packet) {
        return decodeContactList(packet);
    }

    //======================== private methods =================================

    private List<IMChatContact> decodeContactList(Packet packet) {
        // Allocated before decoding, so an IOException from decode returns this empty list rather
        // than null.
        List<IMChatContact> contactList = new ArrayList<>();
        try {
            List<CContactInfo> contactInfoList =
                    CFollowGetInfosResp.ADAPTER.decode(packet.mContent).follow_infos;
            // A missing or empty follow_infos returns null, so callers get null here but an empty
            // list on a decode failure.
            if (null == contactInfoList || contactInfoList.isEmpty()) {
                IMLog.logWarn("can't obtain contacts info");
                return null;
            }

            for (int i = 0; i < contactInfoList.size(); i++) {
                CContactInfo contactInfo = contactInfoList.get(i);
                IMChatContact contact = new IMChatContact(contactInfo.uid);
                contact.mName = contactInfo.name;
                contact.mHeadUrl = contactInfo.headimg;
                contact.mSid = contactInfo.sid;
                contact.mMemo = contactInfo.memo;
                // Each contact gets its own new ChatConfig, replacing whatever the contact held
                // before.
                IMContact.ChatConfig chatConfig = new IMContact.ChatConfig();
                // Marked blocked only when the converted isblock equals 1.
                chatConfig.mIsBlock = IMUtils.convertInteger(contactInfo.isblock)==1;
                contact.mChatConfig = chatConfig;
                contact.pressExInfo(contactInfo.ex_info);

                contact.mShopName = contactInfo.shop_name;
                contact.mDealCount = IMUtils.convertInteger(contactInfo.deal_count);
                contact.mUdcName = contactInfo.udc_name;

                // The result keeps the order of follow_infos.
                contactList.add(contact);
                IMLog.logDebug("obtain contact info:[" + contact.toString() + "]");
            }
        } catch (IOException e) {
            IMLog.logException("parse get contact info error", e);
        }
        return contactList;
    }

}
