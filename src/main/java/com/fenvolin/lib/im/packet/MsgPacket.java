/*
 * Turns one IMMessage into an outgoing packet. The constructor fixes the header command and
 * connect status, and picks the group and operation names from the message's chat type. getBytes()
 * then encodes the message body as a protobuf and hands it to the base class to serialize. Chat
 * type 0 is a private chat and 1 a group chat; any other value takes the official path, which
 * still encodes a CMsgPBContent but with fewer fields.
 */
package com.fenvolin.lib.im.packet;

import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.group.CGroupMsgContent;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;

import okio.ByteString;

/**
 * 消息包
 */
public class MsgPacket extends Packet {

    private IMMessage mMessage;

    public MsgPacket(IMMessage message) {
        mMessage = message;
        mCmdOfCsHeader = IMPacketConstants.HeaderCmd.HEADER_CMD_COMMON;
        mConnectStatus = IMPacketConstants.PacketConstants.CONNECT_STATUS_OK;
        // Only types 0 and 1 set mCmdOfPBHeader and mSubCmd here; for any other type this
        // constructor leaves both as the base class has them.
        if (message.mChatType == 0) {
            // 私聊
            mCmdOfPBHeader = IMPacketConstants.ProtoGroup.MSG;
        } else if (message.mChatType == 1) {
            // 群组
            mCmdOfPBHeader = IMPacketConstants.ProtoGroup.GROUP;
        }
        mPacketType = message.getMediaType();
        // Packet wrapper数据
        if (message.mChatType == 0) {
            // 私聊
            mSubCmd = IMPacketConstants.Proto.SEND;
        } else if (message.mChatType == 1) {
            // 群组
            mSubCmd = IMPacketConstants.Proto.GROUP_SEND;
        }
    }

    @Override
    public byte[] getBytes() {
        // The body is rebuilt on every call, so it reflects the message's fields at send time
        // rather than at construction.
        if (mMessage.mChatType == 0) {
            // 私聊
            mContent = createChatData();
        } else if (mMessage.mChatType == 1) {
            // 群组
            mContent = createGroupChatData();
        } else {
            mContent = createOfficialChatData();
        }
        return super.getBytes();
    }

    private ByteString createChatData() {
        CMsgPBContent.Builder builder = new CMsgPBContent.Builder();
        builder.from_uid(mMessage.mFromContact.mId);
        // A message time of 0 means unset, so the packet is stamped with the current time; the
        // group path below does not do this and sends mMsgTime as it is.
        builder.time(mMessage.mMsgTime == 0 ? System.currentTimeMillis() : mMessage.mMsgTime);
        builder.msgid(mMessage.mMsgID);
        builder.msg_data(mMessage.getSendMsgBodyData());
        builder.detail(mMessage.getSendMsgDetailData());
        builder.to_uid(mMessage.mToContact.mId);
        // Private and official bodies always send msg_type 1, while the group body sends the
        // message's own mMsgType.
        builder.msg_type(1);
        builder.msg_media_type(mMessage.getMediaType());
        builder.from_source_type(IMUtils.getSourceType(IMHelper.getInstance().getAppContext()).getValue());
        builder.to_source_type(0);
        builder.inner_uid(mMessage.mInnerUid);
        return ByteString.of(builder.build().encode());
    }

    private ByteString createGroupChatData() {
        CGroupMsgContent.Builder builder = new CGroupMsgContent.Builder();
        builder.from_uid(mMessage.mFromContact.mId);
        builder.gid(mMessage.mToContact.mId);
        builder.time(mMessage.mMsgTime);
        builder.msg_media_type(mMessage.getMediaType());
        builder.msg_data(mMessage.getSendMsgBodyData());
        builder.detail(mMessage.getSendMsgDetailData());
        builder.msgid(mMessage.mMsgID);
        builder.msg_type(mMessage.mMsgType);
        builder.user_data(mMessage.mUserData);
        return ByteString.of(builder.build().encode());
    }

    private ByteString createOfficialChatData() {
        CMsgPBContent.Builder builder = new CMsgPBContent.Builder();
        builder.from_uid(mMessage.mFromContact.mId);
        builder.time(mMessage.mMsgTime == 0 ? System.currentTimeMillis() : mMessage.mMsgTime);
        builder.msgid(mMessage.mMsgID);
        builder.msg_data(mMessage.getSendMsgBodyData());
        builder.to_uid(mMessage.mToContact.mId);
        builder.msg_type(1);
        builder.msg_media_type(mMessage.getMediaType());
        return ByteString.of(builder.build().encode());
    }

    public IMMessage getMessage() {
        return mMessage;
    }

}
