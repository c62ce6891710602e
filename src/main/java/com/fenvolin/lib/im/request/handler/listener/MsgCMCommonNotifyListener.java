/*
 * Decodes a notification exchanged between two users and routes it by its command type. An
 * input-state type is passed with its sub-type to the chat title manager for the sender. A read
 * type updates the sender's recent contact read status, but only when message status is enabled in
 * the client config. Any other type is only logged.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMChatTitleManager;
import com.fenvolin.lib.im.IMClientConfManager;
import com.fenvolin.lib.im.IMRecentContactManager;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMLogger;
import com.fenvolin.lib.im.wire.msg.CMsgCommonContent;

import java.io.IOException;

/**
 * 对端输入状态改变消息回调处理器
 */
public class MsgCMCommonNotifyListener implements PacketListener {

    /**
     * 类型为输入状态
     */
    private static final int COMMON_TYPE_INPUT = 2;
    /**
     * 类型为消息状态
     */
    private static final int COMMON_TYPE_MSG_READ = 3;

    @Override
    public void processPacket(Packet packet) throws IOException {
        CMsgCommonContent info = CMsgCommonContent.ADAPTER.decode(packet.mContent);

        long from_uid = info.from_uid;
        long to_uid = info.to_uid;
        int imcommand_type = info.comm_type;

        // Both uids must be positive: a packet missing either one is logged and dropped before its
        // type is looked at.
        if (from_uid <= 0 || to_uid <= 0) {
            IMLogger.d("receive input change notify error,uid is zero");
            return;
        }
        IMLogger.d("[command type:" + info.comm_type + "]");
        if (imcommand_type == COMMON_TYPE_INPUT) {
            int subCommandType = info.sub_comm_type;
            IMLogger.d("[command type:" + info.comm_type + ",sub_command_type:" + subCommandType + "]");
            IMChatTitleManager.getInstance().receiveTitleNotify(from_uid, subCommandType);
        } else if (imcommand_type == COMMON_TYPE_MSG_READ) {
            if (IMClientConfManager.isOpenMsgStatus()) {
                long minReadMsgId = info.read_smsgid;
                IMLogger.inputState("server_msg_id:msg common notify min:" + minReadMsgId);
                // A negative read id is ignored, while zero and above are passed on as the minimum
                // read server message id for the sender's recent contact.
                if (minReadMsgId >= 0) {
                    IMRecentContactManager.updateContactReadMsgStatus(from_uid, minReadMsgId, true);
                }
            }
        } else {
            IMLogger.d("receive input change notify error,commont type is not " + COMMON_TYPE_INPUT);
        }
    }
}
