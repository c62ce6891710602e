/*
 * Builds the outgoing packets of the IM TCP protocol through static factory methods. Each method
 * fills a fresh Packet with a command code in mCmdOfCsHeader (4 for the login packets, 2 for all
 * others) and a module name in mCmdOfPBHeader. It also sets a sub-command name in mSubCmd and puts
 * a protobuf request body, wrapped as a ByteString, in mContent. The methods only return the
 * packet and do not send it. The only outside state read is IMSessionManager's offline flag and
 * IMHelper's app context, which the login builders use for the client version.
 */
package com.fenvolin.lib.im.request.tcp;

import android.text.TextUtils;

import com.fenvolin.lib.im.IMConstants;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.others.AppUtils;
import com.fenvolin.lib.im.wire.customservice.CCSChangeServiceReq;
import com.fenvolin.lib.im.wire.customservice.CCSSetStatusReq;
import com.fenvolin.lib.im.wire.follow.CFollowGetContactListReq;
import com.fenvolin.lib.im.wire.follow.CFollowGetInfosReq;
import com.fenvolin.lib.im.wire.group.CGroupMsgAckReq;
import com.fenvolin.lib.im.wire.msg.CMsgAckContent;
import com.fenvolin.lib.im.wire.msg.CMsgClearByUidReq;
import com.fenvolin.lib.im.wire.msg.CMsgClearUnreadByUidReq;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;
import com.fenvolin.lib.im.wire.msg.CMsgGetHistoryMsgReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgAckReq;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgReq;
import com.fenvolin.lib.im.wire.msg.CMsgSetStatusReq;
import com.fenvolin.lib.im.wire.user.CUserExchangeUIDReq;
import com.fenvolin.lib.im.wire.user.CUserLoginReq;
import com.fenvolin.lib.im.wire.user.EConstPBUserTypes;

import okio.ByteString;

/**
 * 包生成工厂
 */
public class PacketFactory {

    /**
     * The private constructor keeps the class from being instantiated outside itself, since every
     * member is static.
     */
    private PacketFactory() {}

    /**
     * 创建登录的消息包
     * @param userType 用户类型 卖家 买家
     * @param userID 用户库存的userid
     * @param kduss 用户库存存储的kduss，买家不能传此参数
     * @param userToken 用户库存存储的token，买家务必传此参数，卖家不可传递
     * @return 登录的消息包
     */
    public static Packet createLoginPacket(IMConstants.LoginUserType userType, String userID, String kduss, String userToken) {
        Packet packet = new Packet();
        // Set only on the login and clear_unread packets: they are held back while the
        // customer-service sub account is offline; every other packet leaves it false.
        packet.mCustomOfflineSend = IMSessionManager.getInstance().isChildCustomServiceOffline();
        // Login uses command code 4; every other packet in this factory uses 2.
        packet.mCmdOfCsHeader = 4;
        packet.mCmdOfPBHeader = "user";
        packet.mSubCmd = "login"; //具体的sub_cmd
        // Seller is the default: only USER_TYPE_BUYERS maps to the buyer type, so any other value,
        // including null, logs in as a seller.
        EConstPBUserTypes userTypes = EConstPBUserTypes.PB_USER_TYPE_SELLER;
        if (userType == IMConstants.LoginUserType.USER_TYPE_BUYERS) {
            userTypes = EConstPBUserTypes.PB_USER_TYPE_BUYERS;
        }
        CUserLoginReq.Builder builder = new CUserLoginReq.Builder();
        // Null or empty strings are left out of the request, which lets one method serve sellers,
        // who send uss, and buyers, who send user_token.
        if (!TextUtils.isEmpty(userID))
            builder.sid(userID);
        if (!TextUtils.isEmpty(kduss))
            builder.uss(kduss);
        if (!TextUtils.isEmpty(userToken))
            builder.user_token(userToken);
        builder.user_type(userTypes);
        // The client version comes from AppUtils, using the app context held by IMHelper.
        builder.client_version(AppUtils.getAppVersion(IMHelper.getInstance().getAppContext()));
        // Encoded through the generated ADAPTER, then wrapped as the packet body.
        packet.mContent = ByteString.of(CUserLoginReq.ADAPTER.encode(builder.build()));
        return packet;
    }

    /**
     * Token-based login sends only the user type, the IM token and the client version; sid, uss
     * and user_token are left unset. The user type is mapped the same way as in the other
     * overload.
     */
    public static Packet createLoginPacket(IMConstants.LoginUserType userType, String imToken) {
        Packet packet = new Packet();
        packet.mCustomOfflineSend = IMSessionManager.getInstance().isChildCustomServiceOffline();
        packet.mCmdOfCsHeader = 4;
        packet.mCmdOfPBHeader = "user";
        packet.mSubCmd = "login"; //具体的sub_cmd
        EConstPBUserTypes userTypes = EConstPBUserTypes.PB_USER_TYPE_SELLER;
        if (userType == IMConstants.LoginUserType.USER_TYPE_BUYERS) {
            userTypes = EConstPBUserTypes.PB_USER_TYPE_BUYERS;
        }
        CUserLoginReq.Builder builder = new CUserLoginReq.Builder();
        builder.user_type(userTypes);
        // imToken must be non-null. It is turned into bytes with the platform default charset,
        // which on Android is UTF-8.
        builder.im_token(ByteString.of(imToken.getBytes()));
        builder.client_version(AppUtils.getAppVersion(IMHelper.getInstance().getAppContext()));
        packet.mContent = ByteString.of(CUserLoginReq.ADAPTER.encode(builder.build()));
        return packet;
    }

    /**
     * 创建单聊消息发送成功的确认包
     * @param message 消息体
     * @return 确认包
     */
    public static Packet createMsgNotifyAckPacket(IMMessage message) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg"; //具体的pb包名
        packet.mSubCmd = "send_ack"; //具体的pb包里面的subcmd名字
        CMsgAckContent.Builder builder = new CMsgAckContent.Builder();
        builder.ack_source_type(message.mFromSourceType);
        // The acknowledged uid is the inner uid when it is positive, otherwise the sender
        // contact's id. For example, mInnerUid 0 with mFromContact.mId 1001 acks 1001, while
        // mInnerUid 5 acks 5. In the first case mFromContact must be non-null.
        if (message.mInnerUid <= 0) {
            builder.ack_uid(message.mFromContact.mId);
        } else {
            builder.ack_uid(message.mInnerUid);
        }
        // The message's own id is echoed back, together with its source type, as the acknowledged
        // message.
        builder.ack_msgid(message.mMsgID);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 创建聊天未读消息的请求包
     * @param uid 聊天对象id
     * @return 消息请求包
     */
    public static Packet createChatUnreadPacket(long uid) {
        Packet packet = new Packet();
        packet.mCustomOfflineSend = IMSessionManager.getInstance().isChildCustomServiceOffline();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "clear_unread";
        CMsgClearUnreadByUidReq.Builder builder = new CMsgClearUnreadByUidReq.Builder();
        // The only field sent is the chat partner's uid.
        builder.uid(uid);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 设置聊天消息阅读状态的请求包
     * @param uid 聊天对象的id
     * @param msgID 接收到消息的id
     * @param msgMediaType 消息的类型
     * @return 消息请求包
     */
    public static Packet createMsgSetStatusPacket(long uid, long msgID, int msgMediaType) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "set_status";
        CMsgSetStatusReq.Builder builder = new CMsgSetStatusReq.Builder();
        builder.uid(uid);
        builder.msg_id(msgID);
        builder.msg_media_type(msgMediaType);
        // The status written is always 2, whatever the caller passes; only the uid, message id and
        // media type vary.
        builder.msg_status(2);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 群消息发送到达回复包
     * @param groupID 群id
     * @param msgID 接收到消息的id
     * @return 群消息回复包
     */
    public static Packet createGroupMsgNotifyAckPacket(long groupID, long msgID) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        // Group acks go to the group module with msg_send_ack, while single-chat acks use
        // msg/send_ack.
        packet.mCmdOfPBHeader = "group";
        packet.mSubCmd = "msg_send_ack";
        CGroupMsgAckReq.Builder builder = new CGroupMsgAckReq.Builder();
        builder.gid(groupID);
        builder.ack_msgid(msgID);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 获取所有的离线消息
     * @param msgID 消息id
     * @param startMsgTime 消息发送到达时间
     * @return 消息请求包
     */
    public static Packet createGetSystemOfflinePacket(long msgID, long startMsgTime) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "get_sys_offline_msg";
        CMsgGetOfflineMsgReq.Builder builder = new CMsgGetOfflineMsgReq.Builder();
        // msg_type is fixed at 0 and limit at 20; msgID and startMsgTime are sent as the starting
        // message id and time.
        builder.msg_type(0);
        builder.start_time(startMsgTime);
        builder.start_msgid(msgID);
        builder.limit(20);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 群离线结束回复包
     * @param lastMsgID 最后一条消息的id
     * @return 消息请求包
     */
    public static Packet createGroupSystemOfflineMsgAckPacket(long lastMsgID) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "get_sys_offline_msg_ack";
        CMsgGetOfflineMsgAckReq.Builder builder = new CMsgGetOfflineMsgAckReq.Builder();
        // Uses the msg module and msg_type 0, the same values createGetSystemOfflinePacket sends,
        // with the last received id as the ack.
        builder.msg_type(0);
        builder.ack_msg_id(lastMsgID);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 创建关注联系人的请求包
     * @param page 页数
     * @param limit 限制一次请求的最大数量
     * @param lastContactCreateTime 最后一条数据的time
     * @param opType 操作类型 CONST_FRIEND_OP_TYPE_HISTORY CONST_FRIEND_OP_TYPE_NEW CONST_FRIEND_OP_TYPE_ALL
     * @param state 关系状态 0：关注；1：黑名单；2：取消关注
     * @return 关注联系人的请求包
     */
    public static Packet createFollowContactListPacket(int page, int limit, long lastContactCreateTime,
                                                       int opType, int state) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "follow";
        packet.mSubCmd = "get_contact_list";
        CFollowGetContactListReq.Builder builder = new CFollowGetContactListReq.Builder();
        builder.limit(limit);
        builder.page(page);
        // The time and page arguments are both sent, so a caller continuing the list passes the
        // values from the previous reply.
        builder.time(lastContactCreateTime);
        builder.op_type(opType);
        // The state argument is written into friend_type; this request has no field named state.
        builder.friend_type(state);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 创建获取单聊消息历史记录的请求包
     * @param friendUid 聊天对象的id
     * @param lastMsgId 最后一条消息的消息id
     * @param lastMsgTime 最后一条消息的时间
     * @param limitCount 一次获取消息的最大数量
     * @param neglectTag 是否清理未读标识在～bit上
     * @return 单聊消息历史记录的请求包
     */
    public static Packet createHistoryChatMsgPacket(long friendUid, long lastMsgId, long lastMsgTime,
                                                    int limitCount, boolean neglectTag) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "get_history_msg";
        CMsgGetHistoryMsgReq.Builder builder = new CMsgGetHistoryMsgReq.Builder();
        builder.uid(friendUid);
        builder.limit(limitCount);
        builder.start_msgid(lastMsgId);
        builder.start_msgtime(lastMsgTime);
        // neglect_tag is set to 1 only when requested; when false the field stays unset rather
        // than being written as 0.
        if (neglectTag) {
            builder.neglect_tag(1);
        }
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 创建清除单聊消息历史记录的请求包
     * @param friendUid 聊天对象的id
     * @return 清除单聊消息历史记录的请求包
     */
    public static Packet createClearChatMsgPacket(long friendUid) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "clear_by_uid";
        CMsgClearByUidReq.Builder builder = new CMsgClearByUidReq.Builder();
        // Only the partner uid is sent, with no message id or time range.
        builder.uid(friendUid);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 创建切换客服的请求包
     * @param fromUid 发起方的id
     * @param toUid 目标方的id
     * @param changeUid 切换对象的id
     * @return 切换客服的请求包
     */
    public static Packet createChangeServicePacket(long fromUid, long toUid, long changeUid) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        // Uses the custom-service module, with all three uids passed through unchanged.
        packet.mCmdOfPBHeader = "custom-service";
        packet.mSubCmd = "change_service";
        CCSChangeServiceReq.Builder builder = new CCSChangeServiceReq.Builder();
        builder.from_uid(fromUid);
        builder.to_uid(toUid);
        builder.change_uid(changeUid);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 会话设置置顶的请求包
     * @param uid 会话对象的id
     * @param status 置顶状态 1(FRIEND_STATUS_STICKY) 置顶 0(FRIEND_STATUS_NORMAL) 不置顶
     * @return 会话设置置顶的请求包
     */
    public static Packet createSetTopContactPacket(long uid, int status) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "follow";
        packet.mSubCmd = "set_contact_relation";
        // Reuses CCSSetStatusReq, the same body as createSetUserStatusPacket; only the module and
        // sub-command (follow/set_contact_relation versus user/set_status) tell the two apart.
        CCSSetStatusReq.Builder builder = new CCSSetStatusReq.Builder();
        builder.uid(uid);
        builder.state(status);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 设置聊天输入状态的请求包
     * @param uid 当前用户的id
     * @param sender 发送对象的id
     * @param subCommType 输入状态 10(CONST_CM_TYPE_MSG_DROP) 清空消息；20(CONST_CM_TYPE_INPUT_START) 开始输入；30(CONST_CM_TYPE_INPUT_END)停止输入
     * @return 设置聊天输入状态的请求包
     */
    public static Packet createSetChatInputStatus(long uid, long sender, int subCommType) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "msg";
        packet.mSubCmd = "cm";
        CMsgCommonContent.Builder builder = new CMsgCommonContent.Builder();
        // uid becomes from_uid and sender becomes to_uid, so createSetChatInputStatus(100, 200,
        // 20) sends from 100 to 200 with sub type 20. comm_type is fixed at 2 for every call.
        builder.from_uid(uid);
        builder.to_uid(sender);
        builder.comm_type(2);
        builder.sub_comm_type(subCommType);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 联系人信息的请求包 (follow/get_infos), answered with CFollowGetInfosResp
     */
    public static Packet createGetContactInfoPacket(java.util.List<Long> uids) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "follow";
        packet.mSubCmd = "get_infos";
        // Built and encoded in one chain; the uid list is the only field set.
        packet.mContent = ByteString.of(new CFollowGetInfosReq.Builder().uids(uids).build().encode());
        return packet;
    }

    /**
     * 换取IM uid的请求包: a seller's shop id (sid) or a buyer's user id to its IM uid
     */
    public static Packet createExchangeUidPacket(String id, IMConstants.LoginUserType userType) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "user";
        packet.mSubCmd = "exchange_uid";
        CUserExchangeUIDReq.Builder builder = new CUserExchangeUIDReq.Builder();
        // The id goes into sid for both user types, so only user_type tells a buyer id from a
        // seller id. Buyer is chosen only for USER_TYPE_BUYERS; anything else, including null, is
        // sent as seller.
        builder.sid(id);
        builder.user_type(userType == IMConstants.LoginUserType.USER_TYPE_BUYERS
                ? EConstPBUserTypes.PB_USER_TYPE_BUYERS : EConstPBUserTypes.PB_USER_TYPE_SELLER);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

    /**
     * 设置用户(客服)在线状态的请求包, state from StatusTypes
     */
    public static Packet createSetUserStatusPacket(long uid, int state) {
        Packet packet = new Packet();
        packet.mCmdOfCsHeader = 2;
        packet.mCmdOfPBHeader = "user";
        packet.mSubCmd = "set_status";
        CCSSetStatusReq.Builder builder = new CCSSetStatusReq.Builder();
        builder.uid(uid);
        // The state is passed through without any range check, under the user module's set_status
        // sub-command.
        builder.state(state);
        packet.mContent = ByteString.of(builder.build().encode());
        return packet;
    }

}
