/*
 * Sends IM packets, chat messages and group messages over TCP through a lazily created singleton.
 * sendMsg stamps a message with ids, time, a previous server id, a sender and status 3, then
 * routes chat type 0 to sendChatMsg and type 1 to sendGroupMsg. Both paths build a MsgPacket with
 * a 10000 timeout and pass it to uploadThenSend, which uploads local media before sendPacket
 * queues the packet. Response handlers write the decoded reply into the message, and failures set
 * status 2 and then either queue a resend or send a failure report. The to-uid and sub-uid pair
 * stored by setToAndSubUid is shared state that tags later chat messages to that recipient.
 */
package com.fenvolin.lib.im.request.tcp;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvolin.lib.im.IMChatGroupManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMConversation;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMHelper;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.IMSessionManager;
import com.fenvolin.lib.im.extension.AbsMsgContent;
import com.fenvolin.lib.im.extension.base.AudioMsgContent;
import com.fenvolin.lib.im.group.IMChatGroupMemberInfo;
import com.fenvolin.lib.im.packet.MsgPacket;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.IRespCallback;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.NetworkCallbackFactory;
import com.fenvolin.lib.im.request.UploadCallback2;
import com.fenvolin.lib.im.request.handler.IMDefaultPacketHandler;
import com.fenvolin.lib.im.ui.file.IMFileManager;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.IMReportManager;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.ResendMsgManager;
import com.fenvolin.lib.im.util.others.AppUtils2;
import com.fenvolin.lib.im.util.others.NetworkUtils;
import com.fenvolin.lib.im.wire.EConstSourceTypes;
import com.fenvolin.lib.im.wire.group.CGroupMsgSendResp;
import com.fenvolin.lib.im.wire.msg.CMsgSendResp;
import com.jalnelix.android.lib.executor.VExecutorManager;
import com.jalnelix.android.lib.instrument.thread.IgnoreShutdownExecutorService;
import com.jalnelix.android.lib.instrument.thread.ShadowThread;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

import com.fenvolin.lib.im.db.creator.IMDBCreator;

public class MsgSendHelper {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls still get a single instance.
     */
    private static MsgSendHelper mInstance;

    /**
     * Paired with mToUid: when the recipient of a chat message equals mToUid and mSubUid is not
     * negative, the message carries mSubUid as its inner uid and source 1.
     */
    private long mSubUid;
    private long mToUid;
    /**
     * Runs only packets of types 2 and 12; every other type goes to the packet pool.
     */
    private ExecutorService mExecutor;

    private MsgSendHelper() {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread th = ShadowThread.newThread(r, "\u200bcom.fenvolin.lib.im.request.tcp.MsgSendHelper$1");
                th.setName(ShadowThread.makeThreadName("IM-ImageAndAudioSendThread", "\u200bcom.fenvolin.lib.im.request.tcp.MsgSendHelper$1"));
                th.setDaemon(true);
                return th;
            }
        };
        mExecutor = new IgnoreShutdownExecutorService(VExecutorManager.INSTANCE.io());
    }

    public static synchronized MsgSendHelper getInstance() {
        if (mInstance == null) {
            mInstance = new MsgSendHelper();
        }
        return mInstance;
    }

    public void sendPacket(final Packet p) {
        sendPacket(p, null);
    }

    /**
     * Overwrites any uid already on the packet with the current session uid, then wraps the packet
     * and handler in a PacketSendThread. A null packet throws before anything is queued.
     */
    public void sendPacket(final Packet p, ITcpRespHandler handler) {
        if (p == null) {
            throw new RuntimeException("packet must be null");
        }

        p.mUid = IMSessionManager.getInstance().getCurrentUid();
        PacketSendThread sendThread = new PacketSendThread(p, handler);
        if (p.mPacketType == 2 || p.mPacketType == 12) {
            mExecutor.execute(sendThread);
        } else {
            AppUtils2.executeOnPacketPool(sendThread);
        }
    }

    /**
     * send message
     */
    public void sendMsg(final IMMessage message, final NetworkCallbackFactory.AbsRespDefaultCallback callback) {
        //set contact source type
        message.putUserDataExt(
                "contact_source_type",
                IMUtils.getSourceTypeValue() == EConstSourceTypes.CLIENT_TYPE_NATIVE_ANDROID_QUALATOR.getValue() ? "6" : "1"
        );

        //set lastMsgTime
        IMConversation conversation = IMConversationManager.getConversation(message.getParticipantUid(), message.mChatType);
        // The last message is read before this one is saved, so lastMsgTime is the previous
        // message's time, or "0" for the first message in a conversation.
        IMMessage lastMessage = conversation.getLastMsg();
        message.putUserDataExt(
                "lastMsgTime",
                String.valueOf(lastMessage == null ? 0L : lastMessage.mMsgTime)
        );

        // Only an id or time left at 0 is filled in, so a message passed in again keeps the msg id
        // that the later database updates match on ("msg_id=...").
        if (message.mMsgID == 0) {
            message.mMsgID = IMUtils.createUniqueMsgId();
        }

        if (message.mMsgTime == 0L) {
            message.mMsgTime = System.currentTimeMillis();
        }

        //set previous server msg id
        if (message.mServerMsgID <= 0L) {
            // Any server id of 0 or below is replaced here, before routing, so both the chat path
            // and the group path start with the conversation's send-message server id.
            message.mServerMsgID = conversation.getSendMsgServerId();
        }
        // The group path reads mFromContact.mId for the member lookup, and the reports read it as
        // sender_id, so the sender must be set before routing.
        if (null == message.mFromContact || 0 == message.mFromContact.mId) {
            message.mFromContact = IMSessionManager.getInstance().getCurrentContact();
        }
        // Status 3 is set before sending; the handlers later change it to 1 on success or to 2 on
        // failure.
        message.mMsgStatus = 3;
        // Clearing the resend flag here means it comes back only if onSendChatMsgError sets it
        // again for a new failure.
        message.mMsgContent.removeAttributeToDetail("isNeedResend");//clear flag

        if (message.mChatType == 0) {
            // mSubUid defaults to 0, so the check fails only for a negative sub-uid. Example:
            // after setToAndSubUid(42, 7), a chat to contact 42 gets inner uid 7 and source 1,
            // while a chat to contact 43 is untouched.
            if (mSubUid >= 0 && mToUid == message.mToContact.mId) {
                message.mInnerUid = mSubUid;
                message.mMsgSource = 1;
            }
            sendChatMsg(message, callback);
        } else if (message.mChatType == 1) {
            // A chat type other than 0 or 1 is not sent, and no callback fires.
            sendGroupMsg(message, callback);
        }
    }

    /**
     * Saves the message, unless it is an automatic resend that was stored before, then sends it.
     * The handler applies the reply to memory and to the database, forwards it to the caller and
     * reports the timing. Any exception while building or sending takes the same error path with
     * code -1.
     */
    private void sendChatMsg(final IMMessage message, final IRespCallback respCallback) {
        IMLog.info("-lz- sendChatMsg - 0 - " + Thread.currentThread().toString());
        try {
            //老消息重发重发之前消息已经招行过不用再次插入
            if (message.mMsgSendSourceTag != IMMessage.SendSourceTag.AUTO_RESENT) {
                IMLog.info("-lz- sendChatMsg - 1 - " + Thread.currentThread().toString());
                IMConversationManager.saveMessage(message);
                IMLog.info("-lz- sendChatMsg - 2 - " + Thread.currentThread().toString());
                if (null != respCallback) {
                    // Progress 99 is signalled once the message has been saved, before any upload
                    // or network step.
                    respCallback.onProgress(99);
                }
            }

            // Timing starts before uploadThenSend, so the reported request_time covers media
            // upload as well as the round trip.
            final long startTime = System.currentTimeMillis();

            ITcpRespHandler handler = new IMDefaultPacketHandler() {
                @Override
                public void onSuccess(Object obj) {
                    // The raw response is cast to Packet and sent into onPacketSuccess, so both
                    // success entry points share one path.
                    Packet packet = (Packet) obj;
                    onPacketSuccess(packet);
                }

                @Override
                public void onPacketSuccess(Packet packet) {
                    // The reply is applied first, so the caller's onSuccess already sees the
                    // server id and corrected time on the message.
                    onSendChatMsgSuccess(message, packet);
                    if (respCallback != null) {
                        respCallback.onSuccess(packet);
                    }
                    reportMsgSuccess(message, startTime);
                }

                @Override
                public void onError(int code, String res) {
                    // Database status and resend handling finish before the caller hears of the
                    // error.
                    onSendChatMsgError(message, code, res);
                    if (respCallback != null) {
                        respCallback.onError(code, res);
                    }
                    IMLog.info("-lz- send chat message error" + res);
                }

                @Override
                public void onProgress(int progress) {
                    if (null != respCallback) {
                        respCallback.onProgress(progress);
                    }
                }
            };

            Packet packet = new MsgPacket(message);
            packet.mShouldWaitConnection = true;
            packet.mTimeout = 10000;
            uploadThenSend(message, packet, handler);
            IMLog.info("-lz- sendChatMsg - 3 - " + Thread.currentThread().toString());
        } catch (Exception e) {
            IMLog.warn("-lz- sendChatMsg fail:" + e.getMessage());
            // Code -1 is below 400000, so if the client config allows resending this message, a
            // thrown exception queues it for resend rather than reporting it.
            onSendChatMsgError(message, -1, e.getMessage());
            if (null != respCallback) {
                respCallback.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * Group messages are kept in memory only, and no database row is written here or on success.
     * Errors are reported but never queued for resend.
     */
    private void sendGroupMsg(final IMMessage message, final IRespCallback respCallback) {
        // With no cached sendUserInfo and no cached member info for the sender, sending waits for
        // member info to load; sendGroupMsgWithOwnMemberInfo calls this method again once that
        // info is found.
        if (TextUtils.isEmpty(message.getUserDataStrExt("sendUserInfo"))
                && IMChatGroupManager.getInstance().getGroupMemberInfo(message.getParticipantUid(), message.mFromContact.mId) == null) {
            sendGroupMsgWithOwnMemberInfo(message, respCallback);
            return;
        }
        try {
            if (message.mServerMsgID == -1) {
                IMConversation conversation = IMConversationManager.getConversation(message.getParticipantUid(), message.mChatType);
                if (conversation != null) {
                    message.mServerMsgID = conversation.getSendMsgServerId();
                }
            }
            IMConversationManager.saveMessageInMemoryOnly(message, false);

            //add sendUserInfo
            if (TextUtils.isEmpty(message.getUserDataStrExt("sendUserInfo"))) {
                IMChatGroupMemberInfo info = IMChatGroupManager.getInstance().getGroupMemberInfo(message.getParticipantUid(), message.mFromContact.mId);
                JSONObject json = new JSONObject();
                json.put("userId", info.sid);
                json.put("shopId", info.shopId);
                json.put("groupid", info.gid);
                json.put("uid", info.mId);
                json.put("name", info.mName);
                json.put("headImg", info.mHeadUrl);
                json.put("identity", info.mIdentity);
                json.put("note", info.mGroupNickName);
                json.put("qualatorStaff", info.isOffical ? 1 : 0);
                message.putUserDataExt("sendUserInfo", json.toString());
            }

            final long startTime = System.currentTimeMillis();
            ITcpRespHandler handler = new IMDefaultPacketHandler() {
                @Override
                public void onSuccess(Object obj) {
                    Packet packet = (Packet) obj;
                    onPacketSuccess(packet);
                }

                @Override
                public void onPacketSuccess(Packet packet) {
                    onReceiveGroupSendResponse(message, packet);
                    if (null != respCallback) {
                        respCallback.onSuccess(packet);
                    }
                    reportMsgSuccess(message, startTime);
                }

                @Override
                public void onError(int code, String res) {
                    // This path has no resend branch: every failure sets status 2 and is reported,
                    // and reportMsgFail first refreshes the chat UI keyed by the recipient id.
                    message.mMsgStatus = 2;
                    if (null != respCallback) {
                        respCallback.onError(code, res);
                    }
                    reportMsgFail(message, code, res);
                }

                @Override
                public void onProgress(int progress) {
                    if (null != respCallback) {
                        respCallback.onProgress(progress);
                    }
                }
            };

            Packet packet = new MsgPacket(message);
            packet.mShouldWaitConnection = true;
            packet.mTimeout = 10000;
            uploadThenSend(message, packet, handler);

        } catch (Exception e) {
            IMLog.warn("MsgSendHelper:sendGroupMsg fail:" + e.getMessage());
            // An exception before the send, for example from building the JSON, gets the same
            // status 2 and report as a server error, with code -1.
            message.mMsgStatus = 2;
            if (null != respCallback) {
                respCallback.onError(-1, e.getMessage());
            }
            reportMsgFail(message, -1, e.getMessage());
        }
    }

    /** The own member info (known here once the group's chat was opened) is loaded first, then the message goes. */
    private void sendGroupMsgWithOwnMemberInfo(final IMMessage message, final IRespCallback respCallback) {
        // The group id is the message's participant uid, and the result of loading arrives through
        // the listener.
        final long gid = message.getParticipantUid();
        IMChatGroupManager.getInstance().syncGetGroupMemberInfo(gid, message.mFromContact.mId, new IMChatGroupManager.ILoadMemberInfoListener() {
            @Override
            public void loadSuccess() {
                // A load that reports success but still leaves no cached info for the sender is
                // treated as a failure instead of being sent without sendUserInfo.
                if (IMChatGroupManager.getInstance().getGroupMemberInfo(gid, message.mFromContact.mId, false) == null) {
                    loadFail();
                } else {
                    sendGroupMsg(message, respCallback);
                }
            }

            @Override
            public void loadFail() {
                // A load failure calls back with -1 but sends no failure report and adds no resend
                // entry.
                message.mMsgStatus = 2;
                if (null != respCallback) {
                    respCallback.onError(-1, "group member info not loaded");
                }
            }
        });
    }

    /**
     * Media go out as urls: the content's local files (detail values "file://...", a voice's local
     * path) are uploaded one by one and their urls written in, then the packet is sent. A failed
     * upload fails the message with code 10.
     */
    private void uploadThenSend(final IMMessage message, final Packet packet, final ITcpRespHandler handler) {
        final AbsMsgContent content = message.mMsgContent;
        String key = null;
        if (content.getDetailAttributes() != null) {
            for (Map.Entry<String, Object> e : content.getDetailAttributes().entrySet()) {
                key = String.valueOf(e.getValue()).startsWith("file://") ? e.getKey() : key;
            }
        }
        final boolean voice = key == null && content instanceof AudioMsgContent
                && TextUtils.isEmpty(((AudioMsgContent) content).getRemoteAudioPath());
        // This is where the recursion ends: once nothing local is left, the packet is sent with
        // its media already rewritten as urls.
        if (key == null && !voice) {
            sendPacket(packet, handler);
            return;
        }
        final String field = key;
        final Uri local = voice ? Uri.fromFile(new File(((AudioMsgContent) content).getLocalAudioPath()))
                : Uri.parse(content.getStrAttributeFromDetail(key));
        IMFileManager.uploadFile(local.getPath(), new UploadCallback2.UploadPairCallback() {
            @Override
            public void onSuccess(String path, String url) {
                if (voice) {
                    ((AudioMsgContent) content).setRemoteAudioPath(url);
                } else {
                    content.addAttributeToDetail(field, url + (local.getQuery() == null ? "" : "?" + local.getQuery()));
                }
                // Recursing picks up the next pending local file, so several attachments are
                // uploaded one after another before a single send.
                uploadThenSend(message, packet, handler);
            }

            @Override
            public void onFail(String path, Throwable error) {
                // Code 10 makes reportMsgFail set att_upload_error to "1". On the chat path it is
                // also below 400000, so a resendable message is queued instead of reported. A
                // throwable with no message gives the text "null".
                handler.onError(10, String.valueOf(error.getMessage()));
            }

            @Override
            public void onUploadProgress(long uploaded, long total) {
            }
        });
    }

    /**
     * Delivery and status 1 are set before the reply is decoded, so a malformed reply still leaves
     * the message marked delivered. Any failure after that is logged, and the fields set so far
     * stay on the message.
     */
    private void onReceiveGroupSendResponse(IMMessage orignalMessage, Packet packet) {
        try {
            orignalMessage.isDelivered = true;
            orignalMessage.mMsgStatus = 1;
            long oldMsgID = orignalMessage.mMsgID;

            CGroupMsgSendResp rsp = CGroupMsgSendResp.ADAPTER.decode(packet.mContent);

            orignalMessage.mServerMsgID = IMUtils.convertLong(rsp.serv_msgid);
            // A group reply replaces the local msg id, while the chat path keeps its local id.
            orignalMessage.mMsgID = IMUtils.convertLong(rsp.msgid);
            orignalMessage.mMsgTime = IMUtils.convertLong(rsp.msg_time);
            orignalMessage.isDelivered = true;
            orignalMessage.isLocalMsg = false;

            JSONObject object;
            if (!TextUtils.isEmpty(orignalMessage.mUserData)) {
                object = new JSONObject(orignalMessage.mUserData);
            } else {
                object = new JSONObject();
            }
            // withdrawFlag defaults to 1 when the reply leaves it out, and it is merged into any
            // existing user-data JSON instead of replacing the JSON.
            object.put("withdrawFlag", IMUtils.convertInteger(rsp.withdraw_flag, 1));
            orignalMessage.mUserData = object.toString();
        } catch (Exception e) {
            IMLog.warn("MsgSendHelper:onReceiveGroupSendResponse fail:" + e.getMessage());
        }
    }

    /**
     * Applies the chat reply to the message in memory, then writes the same fields to its database
     * row. Delivery and status are set before decoding, so a decode failure leaves memory showing
     * delivered with status 1 while the row is not updated.
     */
    private void onSendChatMsgSuccess(IMMessage message, Packet packet) {
        try {
            message.isDelivered = true;
            message.mMsgStatus = 1;
            CMsgSendResp rsp = CMsgSendResp.ADAPTER.decode(packet.mContent);
            message.mServerMsgID = IMUtils.convertLong(rsp.serv_msgid);
            message.mMsgTime = IMUtils.convertLong(rsp.time);
            message.isLocalMsg = false;

            JSONObject object;
            if (TextUtils.isEmpty(message.mUserData)) {
                object = new JSONObject();
            } else {
                object = new JSONObject(message.mUserData);
            }
            object.put("withdrawFlag", IMUtils.convertInteger(rsp.withdraw_flag, 1));
            message.mUserData = object.toString();

            // block_flag defaults to 0 when absent.
            int blockFlag = IMUtils.convertInteger(rsp.block_flag, 0);
            message.setBlockFlag(blockFlag);

            // The in-memory update runs before antispam_flag is added, but msg_detail written to
            // the database below does include that flag.
            IMConversationManager.updateChatMessageInMemory(message);

            if (IMUtils.convertInteger(rsp.antispam_flag, 0) == 1) {
                message.mMsgContent.addAttributeToDetail("antispam_flag", 1);
            }

            ContentValues values = new ContentValues();
            values.put("server_msg_id", message.mServerMsgID);
            values.put("is_deliveryed", 1);
            values.put("msg_status", 1);
            values.put("msg_time", message.mMsgTime);//时间校准
            values.put("user_data", message.mUserData);
            values.put("msg_detail", message.getMsgDetailData());
            // The row is matched by the local msg id, which the chat reply does not change, so it
            // still finds the row that saveMessage wrote.
            IMDBCreator.updateChat("msg_id=" + IMUtils.convertLong(message.mMsgID), values);

            if (rsp.fault_tolerant_flag == 1) {
                IMConversationManager.notifyConversationChange(true);
            }
        } catch (Exception e) {
            IMLog.error("-lz- 更新消息失败 " + e.getMessage());
        }
    }

    /**
     * Marks the message failed in memory and in the database. Only a code below 400000 on a
     * message the client config allows to resend gets the isNeedResend flag, saved in msg_detail,
     * and is queued; all other failures are reported. Example: code 10 on a resendable message is
     * queued, code 400001 is reported.
     */
    private void onSendChatMsgError(IMMessage message, int code, String res) {
        message.mMsgStatus = 2;
        ContentValues values = new ContentValues();
        values.put("msg_status", 2);

        if (IMClientConfManager.isResendMsg(message) && code < 400000) {
            message.mMsgContent.addAttributeToDetail("isNeedResend", true);
            values.put("msg_detail", message.getMsgDetailData());
            ResendMsgManager.getInstance().addResendMsg(message);//add resend msg
        } else {
            reportMsgFail(message, code, res);
        }
        IMDBCreator.updateChat("msg_id=" + message.mMsgID, values);
    }

    private void reportMsgFail(IMMessage message, int code, String res) {
        IMConversationManager.notifyChatUIChange(message.mToContact.mId);
        Map map = reportMsgCommonParams(message);
        String fileLoadError = "0";
        // Code 10 is the upload-failure code from uploadThenSend, so att_upload_error tells upload
        // failures apart from send failures.
        if (code == 10) {
            fileLoadError = "1";
        }
        map.put("network_status", NetworkUtils.getNetworkStatus(IMHelper.getInstance().getAppContext()));
        map.put("resend_count", message.mResendCount);
        map.put("att_upload_error", fileLoadError);
        map.put("errorDes", TextUtils.isEmpty(res) ? "" : res);
        map.put("error_code", String.valueOf(code));
        IMReportManager.getInstance().simpleReportWithoutPage("200002", "au2a3g.d4jcml3g.fmvmxzl7Ib.0", map);
    }

    private void reportMsgSuccess(IMMessage message, long startTime) {
        // request_time is the elapsed milliseconds since the send began, including any media
        // upload.
        long requestTime = System.currentTimeMillis() - startTime;
        new IMReportManager.ReportParams();
        Map map = reportMsgCommonParams(message);
        map.put("resend_count", message.mResendCount);
        map.put("request_time", String.valueOf(requestTime));
        map.put("message_server_id", String.valueOf(message.mServerMsgID));
        IMReportManager.getInstance().simpleReportWithoutPage("200001", "au2a3g.d4jcml3g.ybhek13rm.0", map);
    }

    /**
     * Both reports share these fields, which read mFromContact and mToContact, so both must be
     * set; the send source tag is added only when it is not null.
     */
    private Map reportMsgCommonParams(IMMessage message) {
        Map map = new HashMap();
        map.put("chatType", String.valueOf(message.mChatType));
        map.put("messageMediaType", String.valueOf(message.getMediaType()));
        map.put("sender_id", String.valueOf(message.mFromContact.mId));
        map.put("receiver_id", String.valueOf(message.mToContact.mId));
        map.put("msg_data", String.valueOf(message.getSendMsgBodyData()));
        map.put("msg_detail", String.valueOf(message.getSendMsgDetailData()));
        map.put("message_id", String.valueOf(message.mMsgID));
        if (message.mMsgSendSourceTag != null) {
            map.put("message_send_source_tag", String.valueOf(message.mMsgSendSourceTag));
        }
        return map;
    }

    /**
     * The pair stays in effect for every later chat send until resetUid or another call replaces
     * it.
     */
    public void setToAndSubUid(long toUid, long subUid) {
        mToUid = toUid;
        mSubUid = subUid;
    }

    /**
     * 重置 toUid 和 subUid
     */
    public void resetUid() {
        // After a reset only a chat to contact id 0 would still match, and it would be tagged with
        // sub-uid 0.
        mToUid = 0;
        mSubUid = 0;
    }
}
