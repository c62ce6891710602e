/*
 * Pulls system offline messages page by page over TCP and stores them by conversation. Each
 * response holds server frames, and each frame's protocol_content is decoded into a chat message
 * through ReceiveChatMsgListener. Messages are bucketed by participant uid, and each bucket is
 * saved on the executor pool after a contact lookup. Parsing also acknowledges the page and sends
 * the next request with this handler attached, so one instance keeps receiving pages until one
 * comes back empty. The page's last message id and time are returned for onOfflineResult.
 */
package com.fenvolin.lib.im.request.handler;

import com.fenvolin.lib.im.IMContact;
import com.fenvolin.lib.im.IMContactManager;
import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.IMMessage;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.request.handler.listener.ReceiveChatMsgListener;
import com.fenvolin.lib.im.wire.msg.CMsgPBContent;
import com.fenvolin.lib.im.request.ITcpRespHandler;
import com.fenvolin.lib.im.request.RequestManager;
import com.fenvolin.lib.im.request.tcp.PacketFactory;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.util.IMLog;
import com.fenvolin.lib.im.util.others.AppUtils2;
import com.fenvolin.lib.im.wire.CProtocolServerResp;
import com.fenvolin.lib.im.wire.msg.CMsgGetOfflineMsgResp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.ByteString;

/**
 * 系统离线消息处理器
 */
public class GetSystemOfflineHandler implements ITcpRespHandler {

    @Override
    public Object parsePacket(Packet packet) {
        return parseOfflineResult(packet);
    }

    @Override
    public void onSuccess(Object result) {
        // On the final, empty page the result is null, and it reaches onOfflineResult as null.
        onOfflineResult((OfflineResult) result);
    }

    @Override
    public void onError(int err, String msg) {
    }

    @Override
    public void onProgress(int progress) {

    }

    //=============== public methods ===========================================

    public void onOfflineResult(OfflineResult result) {

    }

    /**
     * Parsing has side effects: besides decoding, it schedules saves and sends the ack and the
     * next request. Calling it twice on one packet repeats all of them.
     */
    public final OfflineResult parseOfflineResult(Packet packet) {
        return decodeOfflineMessages(packet);
    }

    //=============== private methods ==========================================

    private OfflineResult decodeOfflineMessages(Packet packet) {
        try {
            CMsgGetOfflineMsgResp offlineMsgResp = CMsgGetOfflineMsgResp.ADAPTER.decode(packet.mContent);
            List<ByteString> msgs = offlineMsgResp.msgs;
            // An empty page ends the chain: no ack and no further request are sent, and null is
            // returned.
            if(null == msgs || msgs.isEmpty()) {
                IMLog.logInfo("Already pull all of the chat offline messages");
                return null;
            }

            if(IMUtils.isMsgLog()) {
                IMLog.logInfo("child:pull offline message, size:" + msgs.size());
            }

            //消息内容解析
            List<IMMessage> imMessages = new ArrayList<IMMessage>();
            for (int i = 0; i < msgs.size(); i++) {
                ByteString byteStringSC = msgs.get(i);
                // Each message has its own try, so a frame that fails to decode is logged and
                // skipped while the rest of the page is still used.
                try {
                    CProtocolServerResp resp = CProtocolServerResp.ADAPTER.decode(byteStringSC);

                    // A new ReceiveChatMsgListener is created for each message only to call
                    // parseChatMessage.
                    imMessages.add(new ReceiveChatMsgListener().parseChatMessage(CMsgPBContent.ADAPTER.decode(resp.protocol_content)));
                } catch (IOException e) {
                    IMLog.logException("parse offline message error", e);
                }
            }

            // Saving starts before the ack and the next request go out, but it runs
            // asynchronously, so the next page may be requested before this page is stored.
            groupMessagesByUid(imMessages);

            // These converted values are used both as the ack id and as the starting point of the
            // next request.
            long lastMsgId = IMUtils.convertLong(offlineMsgResp.last_msgid);
            long lastTime = IMUtils.convertLong(offlineMsgResp.last_time);
            // Acks this page, then issues the next offline request with lastMsgId. Pulling repeats
            // until a response arrives with no messages.
            RequestManager.sendTcp(PacketFactory.createGroupSystemOfflineMsgAckPacket(lastMsgId));
            RequestManager.sendPacket(PacketFactory.createGetSystemOfflinePacket(lastMsgId, lastTime), this);

            // Returned after the next request has already been sent.
            OfflineResult offlineResult = new OfflineResult(lastMsgId, lastTime);
            return offlineResult;
        } catch (IOException e) {
            // If the outer response fails to decode, the failure is logged and null is returned
            // without an ack, which stops the chain.
            IMLog.logException("parse get contact info error", e);
        }
        return null;
    }

    /**
     * Groups messages by getParticipantUid and starts one pool job per uid. Example: messages m1,
     * m2 and m3 from uids 5, 7 and 5 give two buckets, {5: [m1, m3]} and {7: [m2]}, so two jobs
     * run, each keeping arrival order.
     */
    private void groupMessagesByUid(List<IMMessage> imMessages) {
        if(null == imMessages || imMessages.isEmpty()) {
            return;
        }

        //消息按照uid分类
        Map<Long, List<IMMessage>> uidMsgMap = new HashMap<Long, List<IMMessage>>();
        for (int i=0; i<imMessages.size(); i++) {
            IMMessage curMessage = imMessages.get(i);
            long participantId = curMessage.getParticipantUid();
            List<IMMessage> uidMessages = uidMsgMap.get(participantId);
            if(uidMessages == null) {
                uidMessages = new ArrayList<IMMessage>();
                uidMsgMap.put(participantId, uidMessages);
            }
            uidMessages.add(curMessage);
        }

        //保存离线消息按照一个uid一个job
        Set<Long> uids = uidMsgMap.keySet();
        // HashMap key order is unspecified, so the jobs for different uids start in no fixed
        // order.
        for(final long uid : uids) {
            final List<IMMessage> conversationMessages = uidMsgMap.get(uid);
            AppUtils2.executeOnExecutorPool(new Runnable() {
                @Override
                public void run() {
                    // Success and error both save the same messages, so storage waits for the
                    // contact lookup but does not depend on its outcome.
                    IMContactManager.getContact(
                            uid, 0, new IMContactManager.ILoadContactListener() {
                                @Override
                                public void onSuccess(IMContact imContact) {
                                    saveConversationMessages(uid, conversationMessages);
                                }

                                @Override
                                public void onError() {
                                    saveConversationMessages(uid, conversationMessages);
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * Saves under the uid with the same second argument, 0, that the contact lookup uses, then
     * logs the count; a null or empty list saves nothing.
     */
    private void saveConversationMessages(long uid, List<IMMessage> conversationMessages) {
        if (null != conversationMessages && !conversationMessages.isEmpty()) {
            IMConversationManager.saveMessages(uid, 0, conversationMessages);

            IMLog.logInfo("receive chat offline message from " + uid + ", size:" + conversationMessages.size());
        }
    }

    //=============== inner classes ============================================

    public static final class OfflineResult {
        /**
         * Id of the page's last message, as sent in the ack and in the next request.
         */
        public long lastMsgId;
        /**
         * Time cursor of the page, passed on to the next request.
         */
        public long lastTime;

        public OfflineResult(long lastMsgId, long lastTime) {
            this.lastMsgId = lastMsgId;
            this.lastTime = lastTime;
        }

    }

}
