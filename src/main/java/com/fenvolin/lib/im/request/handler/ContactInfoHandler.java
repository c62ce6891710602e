/*
 * Decodes a follow-info TCP response into a single IMChatContact and hands it to an overridable
 * hook. parsePacket delegates to decodeContact, which reads the protobuf response and maps its
 * only entry onto a new contact. onSuccess casts the parsed value back and calls onContactLoaded.
 * Because ITcpRespHandler is implemented raw, the value travels as Object between the two steps.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMChatContact;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.wire.follow.CContactInfo;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosResp;

import java.io.IOException;
import java.util.List;

/**
 * 联系人信息处理器
 */
@Deprecated
public class ContactInfoHandler implements ITcpRespHandler {

    @Override
    public Object parsePacket(Packet packet) {
        return parseContact(packet);
    }

    /**
     * The cast is unchecked, so a parsed null reaches onContactLoaded as null.
     */
    @Override
    public void onSuccess(Object contact) {
        onContactLoaded((IMChatContact) contact);
    }

    @Override
    public void onError(int err, String msg) {

    }

    @Override
    public void onProgress(int progress) {

    }

    //==================== public methods ======================================

    public void onContactLoaded(IMChatContact contact) {

    }

    /**
     * Declared final so subclasses cannot change the decoding; it returns the same value that
     * parsePacket hands on.
     */
    public final IMChatContact parseContact(Packet packet) {
        return decodeContact(packet);
    }

    //===================== private methods ====================================

    private IMChatContact decodeContact(Packet packet) {
        try {
            List<CContactInfo> contactList =
                    CFollowGetInfosResp.ADAPTER.decode(packet.mContent).follow_infos;
            // Only a list of exactly one entry produces a contact. A null or empty list, or two or
            // more entries, all fall through to null. For example, a response with two
            // follow_infos yields null, not the first entry.
            if (null != contactList && contactList.size() == 1) {
                CContactInfo contactInfo = contactList.get(0);
                IMChatContact contact = new IMChatContact(contactInfo.uid);
                contact.mName = contactInfo.name;
                contact.mHeadUrl = contactInfo.headimg;
                contact.mSid = contactInfo.sid;
                contact.mMemo = contactInfo.memo;
                // Marked blocked only when the converted isblock equals 1. This writes into the
                // contact's existing mChatConfig, whereas the list handler assigns a fresh
                // ChatConfig.
                contact.mChatConfig.mIsBlock = IMUtils.convertInteger(contactInfo.isblock) == 1;
                contact.pressExInfo(contactInfo.ex_info);

                // The buyer and shop fields follow the base fields; buyer_id is copied here but
                // not by ContactListInfoHandler.
                contact.mBuyerId = contactInfo.buyer_id;
                contact.mShopName = contactInfo.shop_name;
                contact.mDealCount = IMUtils.convertInteger(contactInfo.deal_count);
                contact.mUdcName = contactInfo.udc_name;

                IMLog.logDebug("ContactInfoHandler-obtain contact info:[" + contact.toString() + "]");

                return contact;
            }
        } catch (IOException e) {
            // A decode failure is logged and the method returns null, the same as the no-match
            // case.
            IMLog.logException("parse get contact info error", e);
        }
        return null;
    }

}
