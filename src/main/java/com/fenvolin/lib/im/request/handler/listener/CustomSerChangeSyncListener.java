/*
 * Passes a customer-service conversation-change sync to the chat manager, handing over the decoded
 * change_uid as a long.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMChatManager;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.customservice.CCSChangeServiceSyncNotify;

import java.io.IOException;

/**
 * 接收到服务器下发的客服转换会话的同步通知
 */
public class CustomSerChangeSyncListener implements PacketListener {

    @Override
    public void processPacket(Packet packet) throws IOException {
        CCSChangeServiceSyncNotify body = CCSChangeServiceSyncNotify.ADAPTER.decode(packet.mContent);
        long toContactUid = IMUtils.convertLong(body.change_uid);
        // The chat manager's singleton receives only the converted target uid from the notice.
        IMChatManager.getInstance().handChangeConversationSync(toContactUid);
    }
}
