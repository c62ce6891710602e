/*
 * Handles a server notice that a contact was deleted by removing the local conversation for the
 * notice's uid, looked up with kind 0.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.IMConversationManager;
import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.follow.CFollowDeleteContactNotify;

import java.io.IOException;

public class DeleteContactNotify implements PacketListener{

    @Override
    public void processPacket(Packet packet) throws IOException {
         CFollowDeleteContactNotify contactRelation = CFollowDeleteContactNotify.ADAPTER.decode(packet.mContent);
         long uid = IMUtils.convertLong(contactRelation.uid);
         // Kind 0 is the same kind the contact-relation listener uses for chat entries; the false
         // flag is passed through unchanged.
         IMConversationManager.deleteConversation(uid, 0, false);
    }
}
