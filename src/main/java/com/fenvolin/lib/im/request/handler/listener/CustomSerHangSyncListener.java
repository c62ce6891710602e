/*
 * Decodes a customer-service hang sync notice and converts its uid, state and hangup_state fields
 * to primitives, which are held only in locals.
 */
package com.fenvolin.lib.im.request.handler.listener;

import com.fenvolin.lib.im.connect.PacketListener;
import com.fenvolin.lib.im.packet.Packet;
import com.fenvolin.lib.im.util.IMUtils;
import com.fenvolin.lib.im.wire.customservice.CCSHangSyncNotify;

import java.io.IOException;

public class CustomSerHangSyncListener implements PacketListener {

    @Override
    public void processPacket(Packet packet) throws IOException {
        // A body that cannot be decoded ends the call with the declared IOException.
        CCSHangSyncNotify body = CCSHangSyncNotify.ADAPTER.decode(packet.mContent);
        long uid = IMUtils.convertLong(body.uid);
        int state = IMUtils.convertInteger(body.state);
        int hangup_state = IMUtils.convertInteger(body.hangup_state);
    }
}
